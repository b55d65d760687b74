#!/bin/bash
# Unpacks the AARs, fills the assets (fonts, Quran text) and compiles the resources with Debian's
# aapt into R.java and resources.ap_. Argument: the Maven build directory.
set -e
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
AAR="$T/aar"
rm -rf "$AAR" "$T/generated-sources/r"
mkdir -p "$AAR" "$T/classes" "$T/assets" "$T/generated-sources/r" "$T/res-out"

# The AARs: their classes go into target/classes, their resources next to the app's.
RES_ARGS=()
PACKAGES=()
for f in "$T"/aars/main/*.aar; do
    d="$AAR/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 does not know three aapt2-only forms; rewritten with the same meaning.
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#"@id/#"@+id/#g' {} +
        find "$d/res" -name '*.xml' -exec perl -0pi -e \
            's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
        RES_ARGS+=(-S "$d/res")
    fi
done

# Fonts: every font asset the app loads is a copy of DejaVu Sans under the name the code asks for.
for font in AlQalam Muhammadi Pdms NooreHuda NooreHira Nastaleeq Mehr Taha Rubik OpenSans Montserrat Roboto; do
    cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$T/assets/$font.ttf"
done

# The Quran text (npm package quran-json 3.1.2, CC-BY-4.0), fetched at build time, never committed.
if [ ! -f "$T/assets/quran_ur.json" ] || [ ! -f "$T/assets/quran_en.json" ]; then
    mkdir -p "$T/npm"
    (cd "$T/npm" && npm pack --silent --prefer-offline quran-json@3.1.2 > /dev/null \
        && tar xzf quran-json-3.1.2.tgz package/dist/quran_ur.json package/dist/quran_en.json)
    cp "$T/npm/package/dist/quran_ur.json" "$T/npm/package/dist/quran_en.json" "$T/assets/"
fi
cp "$ROOT"/src/main/data/* "$T/assets/" 2>/dev/null || true

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -v '^com.alvifen.quranemajeedapp.org.mrq$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" -A "$T/assets" \
    -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
    --output-text-symbols "$T/res-out" -F "$T/res-out/resources.ap_"
