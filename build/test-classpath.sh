#!/bin/bash
# Puts the classes of Robolectric's own AARs on the test class path and points Robolectric at the
# resources that aapt compiled. Argument: the Maven build directory.
set -e
T="$1"
mkdir -p "$T/test-classes/com/android/tools" "$T/aar-test"
for f in "$T"/aars/test/*.aar; do
    [ -f "$f" ] || continue
    d="$T/aar-test/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-classes"
done
echo "android_resource_apk=$T/res-out/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
