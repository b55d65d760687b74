package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences hold each option's display label, not the constant name, and every lookup compares
 * against toString. Changing a label string in any enum below therefore makes values saved earlier
 * stop matching, and they fall through to that enum's default.
 */
public class Settings {

    /**
     * Each reciter pairs a display name and an SD/HD quality tag, which together form the stored
     * label, with the path segment used to build its audio file addresses.
     */
    public enum Reciter {
        /**
         * Declaration order matters: getOptions lists reciters in this order, and getRecitationUrl
         * returns the first constant whose label matches the stored one.
         */
        Mishary_Rashid_Alafasy_64("Mishary Rashid Alafasy", "Alafasy_64kbps", "64kbps", "SD"),
        Mishary_Rashid_Alafasy_128("Mishary Rashid Alafasy", "Alafasy_128kbps", "128kbps", "HD"),
        Abdul_Basit_Murattal_64("Abdul Basit Murattal", "Abdul_Basit_Murattal_64kbps", "64kbps", "SD"),
        Abdul_Basit_Murattal_192("Abdul Basit Murattal", "Abdul_Basit_Murattal_192kbps", "192kbps", "HD"),
        Abdul_Basit_Mujawwad_128("Abdul Basit Mujawwad", "Abdul_Basit_Mujawwad_128kbps", "128kbps", "HD"),
        Abdullah_Basfar_64("Abdullah Basfar", "Abdullah_Basfar_64kbps", "64kbps", "SD"),
        Abdullah_Basfar_192("Abdullah Basfar", "Abdullah_Basfar_192kbps", "192kbps", "HD"),
        Abdurrahmaan_As_Sudais_64("Abdurrahmaan As-Sudais", "Abdurrahmaan_As-Sudais_64kbps", "64kbps", "SD"),
        Abdurrahmaan_As_Sudais_192("Abdurrahmaan As-Sudais", "Abdurrahmaan_As-Sudais_192kbps", "192kbps", "HD"),
        Abu_Bakr_Ash_Shaatree_64("Abu Bakr Ash-Shaatree", "Abu_Bakr_Ash-Shaatree_64kbps", "64kbps", "SD"),
        Abu_Bakr_Ash_Shaatree_128("Abu Bakr Ash-Shaatree", "Abu_Bakr_Ash-Shaatree_128kbps", "128kbps", "HD"),
        Ahmed_ibn_Ali_al_Ajamy_64("Ahmed ibn Ali al-Ajamy", "Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com", "64kbps", "SD"),
        Ghamadi_40("Ghamadi", "Ghamadi_40kbps", "40kbps", "SD"),
        Hani_Rifai_64("Hani Rifai", "Hani_Rifai_64kbps", "64kbps", "SD"),
        Hani_Rifai_192("Hani Rifai", "Hani_Rifai_192kbps", "192kbps", "HD"),
        Husary_64("Husary", "Husary_64kbps", "64kbps", "SD"),
        Husary_128("Husary", "Husary_128kbps", "128kbps", "HD"),
        Husary_Mujawwad_64("Husary Mujawwad", "Husary_Mujawwad_64kbps", "64kbps", "SD"),
        Husary_Mujawwad_128("Husary Mujawwad", "Husary_128kbps_Mujawwad", "128kbps", "HD"),
        Hudhaify_64("Hudhaify", "Hudhaify_64kbps", "64kbps", "SD"),
        Hudhaify_128("Hudhaify", "Hudhaify_128kbps", "128kbps", "HD"),
        Maher_Al_Muaiqly_64("Maher Al Muaiqly", "Maher_AlMuaiqly_64kbps", "64kbps", "SD"),
        Maher_Al_Muaiqly_128("Maher Al Muaiqly", "MaherAlMuaiqly128kbps", "128kbps", "HD"),
        Minshawy_Mujawwad_64("Minshawy Mujawwad", "Minshawy_Mujawwad_64kbps", "64kbps", "SD"),
        Minshawy_Mujawwad_192("Minshawy Mujawwad", "Minshawy_Mujawwad_192kbps", "192kbps", "HD"),
        Minshawy_Murattal_128("Minshawy Murattal", "Minshawy_Murattal_128kbps", "128kbps", "HD"),
        Mohammad_al_Tablaway_64("Mohammad al Tablaway", "Mohammad_al_Tablaway_64kbps", "64kbps", "SD"),
        Mohammad_al_Tablaway_128("Mohammad al Tablaway", "Mohammad_al_Tablaway_128kbps", "128kbps", "HD"),
        Muhammad_Ayyoub_64("Muhammad Ayyoub", "Muhammad_Ayyoub_64kbps", "64kbps", "SD"),
        Muhammad_Ayyoub_128("Muhammad Ayyoub", "Muhammad_Ayyoub_128kbps", "128kbps", "HD"),
        Muhammad_Jibreel_64("Muhammad Jibreel", "Muhammad_Jibreel_64kbps", "64kbps", "SD"),
        Muhammad_Jibreel_128("Muhammad Jibreel", "Muhammad_Jibreel_128kbps", "128kbps", "HD"),
        Mustafa_Ismail_48("Mustafa Ismail", "Mustafa_Ismail_48kbps", "48kbps", "SD"),
        Saood_bin_Ibraaheem_Ash_Shuraym_64("Saood bin Ibraaheem Ash-Shuraym", "Saood_ash-Shuraym_64kbps", "64kbps", "SD"),
        Saood_bin_Ibraaheem_Ash_Shuraym_128("Saood bin Ibraaheem Ash-Shuraym", "Saood_ash-Shuraym_128kbps", "128kbps", "HD"),
        Salaah_AbdulRahman_Bukhatir_128("Salaah AbdulRahman Bukhatir", "Salaah_AbdulRahman_Bukhatir_128kbps", "128kbps", "HD"),
        Muhsin_Al_Qasim_192("Muhsin Al Qasim", "Muhsin_Al_Qasim_192kbps", "192kbps", "HD"),
        Salah_Al_Budair_128("Salah Al Budair", "Salah_Al_Budair_128kbps", "128kbps", "HD"),
        Abdullah_Matroud_128("Abdullah Matroud", "Abdullah_Matroud_128kbps", "128kbps", "HD"),
        Ahmed_Neana_128("Ahmed Neana", "Ahmed_Neana_128kbps", "128kbps", "HD"),
        Muhammad_AbdulKareem_128("Muhammad AbdulKareem", "Muhammad_AbdulKareem_128kbps", "128kbps", "HD"),
        Khalefa_Al_Tunaiji_64("Khalefa Al-Tunaiji", "khalefa_al_tunaiji_64kbps", "64kbps", "SD"),
        Khalid_Abdullah_al_Qahtanee_192("Khalid Abdullah al-Qahtanee", "Khaalid_Abdullaah_al-Qahtaanee_192kbps", "192kbps", "HD"),
        Yasser_Ad_Dussary_128("Yasser Ad-Dussary", "Yasser_Ad-Dussary_128kbps", "128kbps", "HD"),
        Nasser_Alqatami_128("Nasser Alqatami", "Nasser_Alqatami_128kbps", "128kbps", "HD"),
        Ali_Hajjaj_AlSuesy_128("Ali Hajjaj AlSuesy", "Ali_Hajjaj_AlSuesy_128kbps", "128kbps", "HD"),
        Sahl_Yassin_128("Sahl Yassin", "Sahl_Yassin_128kbps", "128kbps", "HD"),
        Ahmed_Ibn_Ali_Al_Ajamy_128("Ahmed Ibn Ali Al Ajamy", "ahmed_ibn_ali_al_ajamy_128kbps", "128kbps", "HD"),
        Aziz_Alili_128("Aziz Alili", "aziz_alili_128kbps", "128kbps", "HD"),
        Mahmoud_Ali_Al_Banna_32("Mahmoud Ali Al-Banna", "mahmoud_ali_al_banna_32kbps", "32kbps", "SD"),
        Yaser_Salamah_128("Yaser Salamah", "Yaser_Salamah_128kbps", "128kbps", "HD"),
        Akram_Al_Alaqimy_128("Akram Al Alaqimy", "Akram_AlAlaqimy_128kbps", "128kbps", "HD"),
        Ali_Jaber_64("Ali Jaber", "Ali_Jaber_64kbps", "64kbps", "SD"),
        Fares_Abbad_64("Fares Abbad", "Fares_Abbad_64kbps", "64kbps", "SD"),
        Ayman_Sowaid_64("Ayman Sowaid", "Ayman_Sowaid_64kbps", "64kbps", "SD"),

        /**
         * These last two constants are translation audio rather than recitations. getOptions
         * leaves them out of the picker, and getTranslationUrl always uses the second. Their
         * tokens contain a subfolder, so the built path gains one extra directory level.
         */
        Farhat_Hashmi_32("Farhat Hashmi (Urdu word for word translation)", "translations/urdu_farhat_hashmi", "32kbps", "SD"),
        Shamshad_Ali_46("Shamshad Ali Khan (Urdu)", "translations/urdu_shamshad_ali_khan_46kbps", "46kbps", "SD");

        private final String name;
        private final String urlToken;

        private final String bitrate;
        private final String quality;

        /**
         * All four values are fixed per constant. name and quality feed toString, and urlToken is
         * the only part that reaches formatUrl.
         */
        Reciter(String name, String urlToken, String bitrate, String quality) {
            this.name = name;
            this.urlToken = urlToken;
            this.bitrate = bitrate;
            this.quality = quality;
        }

        /**
         * Fallback used by getRecitationUrl when the stored label matches no constant, for example
         * when the preference is unset or holds a label that is no longer declared.
         */
        public static Reciter getDefaultReciter() {
            return  Mishary_Rashid_Alafasy_64;
        }

        @Override
        public String toString() {
            return name + " (" + quality + ")";
        }

        /**
         * Builds picker labels in declaration order and skips the two translation constants by
         * identity. A user can therefore never select them, although getRecitationUrl would still
         * match their labels if such a string were stored.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (Reciter reciter : values()) {
                if (reciter == Shamshad_Ali_46 || reciter == Farhat_Hashmi_32) {
                    continue;
                }
                options.add(reciter.toString());
            }
            return options;
        }

        /**
         * Resolves the stored label to a path token, and returns a complete file address for one
         * ayah by the selected reciter. For example, if the stored label equals
         * Ghamadi_40.toString(), the token is "Ghamadi_40kbps", and the result is the base path
         * plus "Ghamadi_40kbps/" plus the formatted surah token, the formatted ayah token and
         * ".mp3".
         */
        public static String getRecitationUrl(Context context, Integer suraNumber, Integer ayahNumber) {
            String selectedReciter = PreferenceUtil.getSelectedReciter(context);

            // Both numbers are formatted once, before the loop, so the matched path and the
            // default path build identical surah and ayah tokens.
            final String formattedSurahNumber = DownloadUtil.getFormattedNumberForAudio(suraNumber);
            final String formattedAyahNumber = DownloadUtil.getFormattedNumberForAudio(ayahNumber);

            for (Reciter reciter : values()) {
                // The comparison ignores case, so a stored label that differs only in letter case
                // still selects this reciter. If the preference is null, equalsIgnoreCase returns
                // false for every constant and the loop falls through.
                if (reciter.toString().equalsIgnoreCase(selectedReciter)) {
                    return formatUrl(reciter.urlToken, formattedSurahNumber, formattedAyahNumber);
                }
            }

            // Reached when no label matched. The address then uses the default reciter's token
            // instead of failing.
            return formatUrl(getDefaultReciter().urlToken, formattedSurahNumber, formattedAyahNumber);
        }

        /**
         * Does not consult the reciter preference. It always builds the address from the
         * Shamshad_Ali_46 token, using the same number formatting as getRecitationUrl.
         */
        public static String getTranslationUrl(Context context, Integer suraNumber, Integer ayahNumber) {
            final String formattedSurahNumber = DownloadUtil.getFormattedNumberForAudio(suraNumber);
            final String formattedAyahNumber = DownloadUtil.getFormattedNumberForAudio(ayahNumber);

            return formatUrl(Shamshad_Ali_46.urlToken, formattedSurahNumber, formattedAyahNumber);
        }

        /**
         * The surah and ayah tokens are concatenated with no separator between them. The file name
         * tells the two numbers apart only through whatever width getFormattedNumberForAudio gives
         * each token.
         */
        private static String formatUrl(String reciterToken, String suraToken, String ayahToken) {
            return "http://www.everyayah.com/data/" + reciterToken + "/" + suraToken + ayahToken + ".mp3";
        }
    }

    /**
     * Each constant pairs a column name with an index equal to its declaration position, from 0 to
     * 13. getOptions emits names in declaration order, so position i of its array is the column
     * whose getIndex returns i. Reordering or inserting constants must keep the index values in
     * step.
     */
    enum Column {
        SURAH_NUMBER("surahnumber", 0),
        AYAH_NUMBER("ayahnumber", 1),
        AYAH_TEXT("ayahtextqalam", 2),
        AYAH_TEXT_FOR_SHARE("ayahtextpdms", 3),
        TRANSLATION("translation", 4),
        TRANSLATION_USMANI("translationusmani", 5),
        TAFSEER("tafseer", 6),
        WORDS("words", 7),
        SURAH_NAME("surahname", 8),
        RUKU("ruku", 9),
        SAJDA("sajda", 10),
        PARAH_NUMBER("parahnumber", 11),
        RUKU_PARAH_NUMBER("rukuparahnumber", 12),
        RUKU_SURAH_NUMBER("rukusurahnumber", 13);

        private final String name;
        private final int index;
        Column(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Produces one name per constant in index order and substitutes two slots from
         * preferences. AYAH_TEXT becomes the selected Arabic font's column, for example
         * "AyahTextPdms" for PDMS or either Noore font. TRANSLATION becomes "translation" or
         * "translationusmani". When Usmani is selected, positions 4 and 5 both hold
         * "translationusmani", because TRANSLATION_USMANI keeps its own fixed name.
         */
        public static String[] getOptions(Context context) {
            List<String> options = new ArrayList<>();
            for (Column column: values()) {
                if (column == Column.AYAH_TEXT) {
                    options.add(ArabicFont.getSelectedArabicTextColumn(context));
                } else if (column == Column.TRANSLATION) {
                    options.add(Translation.getSelectedTranslationColumn(context));
                } else {
                    options.add(column.toString());
                }
            }
            // Copies the list into an array sized to it, so the array length equals the number of
            // Column constants.
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * Six reading layouts, formed by crossing Arabic versus translation with grouping by parah,
     * ruku or surah. The is* helpers answer only the grouping question.
     */
    public enum Mushaf {
        QURAN_PARAH("Quran by Parah"),
        QURAN_RUKU("Quran by Ruku"),
        QURAN_SURAH("Quran by Surah"),
        TRANSLATION_PARAH("Translation by Parah"),
        TRANSLATION_RUKU("Translation by Ruku"),
        TRANSLATION_SURAH("Translation by Surah");

        private final String name;

        Mushaf(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * This overloads Object.equals rather than overriding it, so it is chosen only when the
         * argument's static type is String. Unlike most other enums here it ignores case. A null
         * name returns false.
         */
        public boolean equals(String name) {
            return this.name.equalsIgnoreCase(name);
        }

        /**
         * True only for the three Arabic layouts, matched case-insensitively. Translation layouts,
         * unknown strings and null all return false.
         */
        public static boolean isMushafArabic(String mushafName) {
            return QURAN_PARAH.equals(mushafName) || QURAN_SURAH.equals(mushafName) || QURAN_RUKU.equals(mushafName);
        }

        /**
         * Compares this constant's own label with the two surah labels. Because every label in
         * this enum is distinct, this is true exactly for QURAN_SURAH and TRANSLATION_SURAH.
         */
        public boolean isMushafBySurah() {
            return this.name.equalsIgnoreCase(QURAN_SURAH.toString()) || this.name.equalsIgnoreCase(TRANSLATION_SURAH.toString());
        }

        /**
         * Same label comparison as isMushafBySurah, true exactly for QURAN_RUKU and
         * TRANSLATION_RUKU.
         */
        public boolean isMushafByRuku() {
            return this.name.equalsIgnoreCase(QURAN_RUKU.toString()) || this.name.equalsIgnoreCase(TRANSLATION_RUKU.toString());
        }

        /**
         * Same label comparison, true exactly for QURAN_PARAH and TRANSLATION_PARAH. Each constant
         * satisfies exactly one of the three grouping checks.
         */
        public boolean isMushafByParah() {
            return this.name.equalsIgnoreCase(QURAN_PARAH.toString()) || this.name.equalsIgnoreCase(TRANSLATION_PARAH.toString());
        }

        /**
         * Labels in declaration order, so the picker shows the three Arabic layouts before the
         * three translation layouts.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (Mushaf mushaf : values()) {
                options.add(mushaf.toString());
            }
            return options;
        }
    }

    /**
     * Actions offered when several ayahs are copied or shared together. Each action combines share
     * or copy with Arabic plus translation or translation only.
     */
    public enum CopyShareMultiple {
        SHARE_ARABIC_WITH_TRANSLATION("Share Arabic with translation"),
        SHARE_TRANSLATION_ONLY("Share translation only"),
        COPY_ARABIC_WITH_TRANSLATION("Copy Arabic with translation"),
        COPY_TRANSLATION_ONLY("Copy translation only");

        private final String name;
        CopyShareMultiple(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact, case-sensitive label comparison. A null argument returns false because
         * String.equals rejects null.
         */
        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Lists all four labels explicitly, in the same order as the declarations.
         */
        public static String[] getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SHARE_ARABIC_WITH_TRANSLATION.toString());
            options.add(SHARE_TRANSLATION_ONLY.toString());
            options.add(COPY_ARABIC_WITH_TRANSLATION.toString());
            options.add(COPY_TRANSLATION_ONLY.toString());
            return options.toArray(new String[options.size()]);
        }

        /**
         * Maps a picked label back to its constant. Unknown or null labels resolve to
         * SHARE_ARABIC_WITH_TRANSLATION, so a failed match still yields a share action rather than
         * null.
         */
        public static CopyShareMultiple getSelectedOption(String optionName) {
            for (CopyShareMultiple option: values()) {
                if (option.equals(optionName)) {
                    return option;
                }
            }
            return SHARE_ARABIC_WITH_TRANSLATION;
        }

        /**
         * True for the two actions that include Arabic text. It is false for both translation-only
         * actions and for any unmatched string.
         */
        public static boolean isCopyShareWithTranslation(String selectedOption) {
            return CopyShareMultiple.SHARE_ARABIC_WITH_TRANSLATION.equals(selectedOption)
                    || CopyShareMultiple.COPY_ARABIC_WITH_TRANSLATION.equals(selectedOption);
        }
    }

    /**
     * Single-ayah copy and share actions. Each share constant has a copy counterpart. The tafseer
     * variants are offered only when the view mode includes tafseer.
     */
    public enum AyahCopyShare {
        SHARE_AYAH("Share Ayah"),
        SHARE_COMPLETE_AYAH("Share Complete Ayah"),
        SHARE_AYAH_WITH_TRANSLATION("Share Ayah With Translation"),
        SHARE_AYAH_WITH_TAFSEER("Share Ayah With Tafseer"),

        SHARE_AYAH_TRANSLATION_ONLY("Share Translation Only"),
        SHARE_AYAH_TAFSEER_ONLY("Share Tafseer Only"),
        SHARE_AYAH_TRANSLATION_TAFSEER("Share Translation and Tafseer"),

        COPY_AYAH("Copy Ayah"),
        COPY_COMPLETE_AYAH("Copy Complete Ayah"),
        COPY_AYAH_WITH_TRANSLATION("Copy Ayah With Translation"),
        COPY_AYAH_WITH_TAFSEER("Copy Ayah With Tafseer"),

        COPY_AYAH_TRANSLATION_ONLY("Copy Translation Only"),
        COPY_AYAH_TAFSEER_ONLY("Copy Tafseer Only"),
        COPY_AYAH_TRANSLATION_TAFSEER("Copy Translation and Tafseer");

        private final String name;
        AyahCopyShare(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Unknown or null labels resolve to SHARE_AYAH, so an unmatched copy label is treated as a
         * share request.
         */
        public static AyahCopyShare getSelectedOption(String optionName) {
            for (AyahCopyShare option: values()) {
                if (option.equals(optionName)) {
                    return option;
                }
            }
            return SHARE_AYAH;
        }

        /**
         * Always starts with plain ayah and ayah-with-translation. In tafseer mode it then adds
         * four tafseer-related entries, six in total. Otherwise it adds translation-only and
         * complete-ayah, four in total, so SHARE_COMPLETE_AYAH never appears alongside the tafseer
         * options.
         */
        public static String[] getShareOptions(boolean viewModeWithTafseer) {
            List<String> options = new ArrayList<>();
            options.add(SHARE_AYAH.toString());
            options.add(SHARE_AYAH_WITH_TRANSLATION.toString());
            if (viewModeWithTafseer) {
                options.add(SHARE_AYAH_WITH_TAFSEER.toString());
                options.add(Settings.AyahCopyShare.SHARE_AYAH_TRANSLATION_ONLY.toString());
                options.add(SHARE_AYAH_TAFSEER_ONLY.toString());
                options.add(SHARE_AYAH_TRANSLATION_TAFSEER.toString());
            } else {
                options.add(SHARE_AYAH_TRANSLATION_ONLY.toString());
                options.add(SHARE_COMPLETE_AYAH.toString());
            }
            return options.toArray(new String[options.size()]);
        }

        /**
         * Mirrors getShareOptions entry for entry with the COPY constants: six labels in tafseer
         * mode and four otherwise, in the same relative order.
         */
        public static String[] getCopyOptions(boolean viewModeWithTafseer) {
            List<String> copyOptions = new ArrayList<>();
            copyOptions.add(COPY_AYAH.toString());
            copyOptions.add(COPY_AYAH_WITH_TRANSLATION.toString());
            if (viewModeWithTafseer) {
                copyOptions.add(COPY_AYAH_WITH_TAFSEER.toString());
                copyOptions.add(COPY_AYAH_TRANSLATION_ONLY.toString());
                copyOptions.add(COPY_AYAH_TAFSEER_ONLY.toString());
                copyOptions.add(COPY_AYAH_TRANSLATION_TAFSEER.toString());
            } else {
                copyOptions.add(COPY_AYAH_TRANSLATION_ONLY.toString());
                copyOptions.add(COPY_COMPLETE_AYAH.toString());
            }
            return copyOptions.toArray(new String[copyOptions.size()]);
        }
    }

    /**
     * Actions in the per-ayah menu. getOptions decides which of these labels appear, and
     * getSelectedOption maps a tapped label back to a constant.
     */
    public enum AyahOption {
        MARK_LAST_READ("Set Manual Last Read"),
        ADD_TO_COLLECTION("Add to Collection"),
        CREATE_NOTES("Create Note"),
        MARK_DIFFICULT_WORDS("Mark Difficult Words"),
        EDIT_NOTES("Edit Note"),
        SAVE_BOOKMARK("Save as Bookmark"),
        SHARE_AYAH_AS_IMAGE("Share as Image"),
        SHARE_AYAH_AS_TEXT("Share Ayah as Text"),
        COPY_AYAH("Copy Ayah"),
        SHOW_WORDS("Word by Word"),
        TOGGLE_FULLSCREEN("Toggle Full Screen"),
        OPEN_MUSHAF_MODE("Mushaf Mode"),
        OPEN_WEBSITE("Open Ayah in Website"),
        SHOW_TAFSEER("Show Tafseer");

        private final String name;
        AyahOption(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Builds the menu in a fixed order and reads two preferences. Ten entries are always
         * present. Share-as-image and show-tafseer are added only outside tafseer view mode, and
         * word-by-word only while words are hidden. For example, outside tafseer mode with words
         * hidden, the menu has 13 entries. ayahsInSurah and ayahNumber do not affect the result.
         */
        public static String[] getOptions(Context context, boolean noteExists, int ayahsInSurah, int ayahNumber) {
            boolean isViewModeWithTafseer = ViewMode.isViewModeWithTafseer(context);
            List<String> ayahOptions = new ArrayList<>();

            ayahOptions.add(MARK_LAST_READ.toString());
            ayahOptions.add(ADD_TO_COLLECTION.toString());
            ayahOptions.add(SAVE_BOOKMARK.toString());
            // Exactly one of the two note actions appears, chosen by whether the caller says a
            // note already exists for this ayah.
            ayahOptions.add(noteExists ? EDIT_NOTES.toString() : CREATE_NOTES.toString());
            if (!isViewModeWithTafseer) { ayahOptions.add(AyahOption.SHARE_AYAH_AS_IMAGE.toString()); }
            ayahOptions.add(SHARE_AYAH_AS_TEXT.toString());
            ayahOptions.add(AyahOption.COPY_AYAH.toString());
            // Offered only while the word display preference is not "Show". When words are already
            // visible, the entry would be redundant.
            if (!AyahShowHide.showWords(context)) { ayahOptions.add(Settings.AyahOption.SHOW_WORDS.toString()); }

            if (!isViewModeWithTafseer) { ayahOptions.add(AyahOption.SHOW_TAFSEER.toString()); }
            ayahOptions.add(OPEN_MUSHAF_MODE.toString());

            ayahOptions.add(MARK_DIFFICULT_WORDS.toString());

            ayahOptions.add(OPEN_WEBSITE.toString());
            ayahOptions.add(AyahOption.TOGGLE_FULLSCREEN.toString());

            return ayahOptions.toArray(new String[ayahOptions.size()]);
        }

        /**
         * Unknown or null labels resolve to TOGGLE_FULLSCREEN rather than null.
         */
        public static AyahOption getSelectedOption(String optionName) {
            for (AyahOption option: values()) {
                if (option.equals(optionName)) {
                    return option;
                }
            }
            return AyahOption.TOGGLE_FULLSCREEN;
        }
    }

    /**
     * Each translation pairs its display label with the column that holds its text. These column
     * strings equal the names of Column.TRANSLATION and Column.TRANSLATION_USMANI.
     */
    public enum Translation {
        MAARIF_UL_QURAN("Maarif ul Quran", "translation"),
        USMANI("Mufti M. Taqi Usmani", "translationusmani");

        private final String name;
        private final String column;

        Translation(String name, String column) {
            this.name = name;
            this.column = column;
        }

        @Override
        public String toString() {
            return name;
        }

        public String getColumn() {
            return column;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Exact, case-sensitive match against the Usmani label. Any other stored value, including
         * null, counts as not Usmani.
         */
        public static boolean isSelectedTranslationUsmani(Context context) {
            String selectedTranslation = PreferenceUtil.getTranslation(context);
            return USMANI.equals(selectedTranslation);
        }

        /**
         * Because isSelectedTranslationUsmani treats everything else as not Usmani, this returns
         * "translation" for every stored value except the exact Usmani label.
         */
        public static String getSelectedTranslationColumn(Context context) {
            return (isSelectedTranslationUsmani(context) ? USMANI : MAARIF_UL_QURAN).getColumn();
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(MAARIF_UL_QURAN.toString());
            options.add(USMANI.toString());
            return options;
        }
    }

    /**
     * The three reading modes, from Arabic only up to Arabic with translation and tafseer. Other
     * enums ask the is* helpers here to decide which options to offer.
     */
    public enum ViewMode {
        QURAN("Quran Recitation"),
        QURAN_AND_TRANSLATION("Quran + Translation"),
        QURAN_AND_TAFSEER("Quran + Translation + Tafseer");

        private final String name;
        ViewMode(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Each is* helper reads the preference anew and matches it exactly. A stored value that
         * matches no label makes all three helpers return false.
         */
        public static boolean isViewModeQuran(Context context) {
            String viewMode = PreferenceUtil.getViewMode(context);
            return QURAN.equals(viewMode);
        }

        public static boolean isViewModeWithTranslation(Context context) {
            String viewMode = PreferenceUtil.getViewMode(context);
            return QURAN_AND_TRANSLATION.equals(viewMode);
        }

        public static boolean isViewModeWithTafseer(Context context) {
            String viewMode = PreferenceUtil.getViewMode(context);
            return QURAN_AND_TAFSEER.equals(viewMode);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(QURAN.toString());
            options.add(QURAN_AND_TRANSLATION.toString());
            options.add(QURAN_AND_TAFSEER.toString());
            return options;
        }

        /**
         * Array form of getOptions, with the same order and contents.
         */
        public static String[] getOptionsAsArray() {
            List<String> options = ViewMode.getOptions();
            return options.toArray(new String[options.size()]);
        }

        /**
         * Lists every mode in declaration order and prefixes the current one with a tick. The
         * match ignores case. The stored value must be non-null, because equalsIgnoreCase is
         * called on it. Unlike Theme.getDialogOptions, the selected entry stays in place and is
         * not moved to the top.
         */
        public static String[] getDialogOptions(Context context) {
            List<String> options = new ArrayList<>();
            String selectedViewMode = PreferenceUtil.getViewMode(context);
            for (ViewMode viewMode: values()) {
                String modeName = viewMode.toString();
                if (selectedViewMode.equalsIgnoreCase(modeName)) {   // Show tick mark
                    options.add("\u2713" + "  " + modeName);
                } else {
                    options.add(modeName);
                }
            }
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * Two page layouts. Only isSliderLayout is consulted, so any value other than the slider label
     * means the list layout.
     */
    public enum Layout {
        SLIDER("Horizontal Pages"),
        LIST("Vertical List");

        private final String name;
        Layout(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact match with the slider label. Null and unknown values return false.
         */
        public static boolean isSliderLayout(Context context) {
            String layoutStyle = PreferenceUtil.getLayout(context);
            return SLIDER.toString().equals(layoutStyle);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SLIDER.toString());
            options.add(LIST.toString());
            return options;
        }
    }

    /**
     * Each colour constant overrides getColor to resolve its own colour resource through
     * ContextCompat. The static helpers pick a constant from a stored label, but the theme is
     * checked first.
     */
    public enum TextColor {
        DEFAULT("Default") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.textColor);
            }
        },
        GREEN("Green") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.greenTextColor);
            }
        },
        BLUE("Blue") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.blueTextColor);
            }
        },
        NAVY("Navy") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.navyTextColor);
            }
        },
        PURPLE("Purple") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.purpleTextColor);
            }
        },
        PINK("Pink") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.pinkTextColor);
            }
        },
        TEAL("Teal") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.tealTextColor);
            }
        },
        RED("Red") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.redTextColor);
            }
        },
        MAROON("Maroon") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.maroonTextColor);
            }
        };

        private final String name;
        TextColor(String name) {
            this.name = name;
        }

        public abstract int getColor(Context context);

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact, case-sensitive label match used by the getSelected* loops.
         */
        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * In a dark theme the stored choice is ignored and one fixed colour resource is returned,
         * the same resource getAyahWordArabicColor uses in dark themes. Otherwise the stored label
         * selects a constant, and unknown or null labels fall back to DEFAULT.
         */
        public static int getSelectedArabicTextColor(Context context) {
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.wordByWordArabicDark);
            }
            String selectedTextColor = PreferenceUtil.getArabicTextColor(context);
            for (TextColor color: values()) {
                if (color.equals(selectedTextColor)) {
                    return color.getColor(context);
                }
            }
            return TextColor.DEFAULT.getColor(context);
        }

        /**
         * Same flow as the Arabic variant, but it reads the Urdu colour preference and uses the
         * general dark-theme text colour.
         */
        public static int getSelectedUrduTextColor(Context context) {
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.textColorDarkTheme);
            }
            String selectedTextColor = PreferenceUtil.getUrduTextColor(context);
            for (TextColor color: values()) {
                if (color.equals(selectedTextColor)) {
                    return color.getColor(context);
                }
            }
            return TextColor.DEFAULT.getColor(context);
        }

        /**
         * Same flow again, reading the tafseer colour preference, with the same dark-theme
         * override as the Urdu variant.
         */
        public static int getSelectedTafseerTextColor(Context context) {
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.textColorDarkTheme);
            }
            String selectedTextColor = PreferenceUtil.getTafseerTextColor(context);
            for (TextColor color: values()) {
                if (color.equals(selectedTextColor)) {
                    return color.getColor(context);
                }
            }
            return TextColor.DEFAULT.getColor(context);
        }

        /**
         * Colour for the Arabic half of word-by-word pairs. A dark theme wins first. Otherwise the
         * words colour preference is matched case-insensitively against each WordsColor label. For
         * example, "combination 3" selects combinationArabic3. MATCH_WITH_ARABIC_AND_URDU, unknown
         * values and null reach the final branch.
         */
        public static Integer getAyahWordArabicColor(Context context) {
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.wordByWordArabicDark);
            }
            String wordsColor = PreferenceUtil.getWordsColor(context);

            if (Settings.WordsColor.RED_AND_BLUE.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.wordByWordArabic);
            }
            else if (Settings.WordsColor.COMBINATION_1.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic1);
            }
            else if (Settings.WordsColor.COMBINATION_2.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic2);
            }
            else if (Settings.WordsColor.COMBINATION_3.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic3);
            }
            else if (Settings.WordsColor.COMBINATION_4.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic4);
            }
            else if (Settings.WordsColor.COMBINATION_5.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic5);
            }
            else if (Settings.WordsColor.COMBINATION_6.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic6);
            }
            else if (Settings.WordsColor.COMBINATION_7.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationArabic7);
            }
            else {
                // The fallback repeats getSelectedArabicTextColor's dark-theme check, but that
                // case has already returned above. In practice it yields the user's Arabic text
                // colour, or DEFAULT.
                return Settings.TextColor.getSelectedArabicTextColor(context);
            }
        }

        /**
         * Urdu counterpart of getAyahWordArabicColor. Each combination maps to the Urdu resource
         * with the same number, so the Arabic and Urdu colours of a word pair come from the same
         * WordsColor choice.
         */
        public static Integer getAyahWordUrduColor(Context context) {
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.wordByWordUrduDark);
            }
            String wordsColor = PreferenceUtil.getWordsColor(context);

            if (Settings.WordsColor.RED_AND_BLUE.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.wordByWordUrdu);
            }
            else if (Settings.WordsColor.COMBINATION_1.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu1);
            }
            else if (Settings.WordsColor.COMBINATION_2.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu2);
            }
            else if (Settings.WordsColor.COMBINATION_3.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu3);
            }
            else if (Settings.WordsColor.COMBINATION_4.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu4);
            }
            else if (Settings.WordsColor.COMBINATION_5.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu5);
            }
            else if (Settings.WordsColor.COMBINATION_6.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu6);
            }
            else if (Settings.WordsColor.COMBINATION_7.toString().equalsIgnoreCase(wordsColor)) {
                return ContextCompat.getColor(context, R.color.combinationUrdu7);
            }
            else {
                // Falls back to the Urdu text colour, so MATCH_WITH_ARABIC_AND_URDU colours the
                // word pair like the surrounding Arabic and Urdu text.
                return Settings.TextColor.getSelectedUrduTextColor(context);
            }
        }

        /**
         * Labels in declaration order, starting with DEFAULT.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for(TextColor color: values()) {
                options.add(color.toString());
            }
            return options;
        }
    }

    /**
     * How word-by-word entries are laid out. Only isWordsStyleCombined is consulted, so any other
     * value means each word goes on its own line.
     */
    public enum WordsStyle {
        COMBINED("Combined"),
        EACH_WORD_IN_NEW_LINE("Each word in new line");

        private final String name;
        WordsStyle(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact match with the Combined label. Null and unknown values return false.
         */
        public static boolean isWordsStyleCombined(Context context) {
            String wordsStyle = PreferenceUtil.getWordsStyle(context);
            return Settings.WordsStyle.COMBINED.toString().equals(wordsStyle);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(COMBINED.toString());
            options.add(EACH_WORD_IN_NEW_LINE.toString());
            return options;
        }
    }

    /**
     * Colour pairings for word-by-word display. TextColor.getAyahWordArabicColor and
     * getAyahWordUrduColor match these labels case-insensitively. MATCH_WITH_ARABIC_AND_URDU has
     * no branch there, so it takes their fallback.
     */
    public enum WordsColor {
        RED_AND_BLUE("Red and Blue"),
        COMBINATION_1("Combination 1"),
        COMBINATION_2("Combination 2"),
        COMBINATION_3("Combination 3"),
        COMBINATION_4("Combination 4"),
        COMBINATION_5("Combination 5"),
        COMBINATION_6("Combination 6"),
        COMBINATION_7("Combination 7"),
        MATCH_WITH_ARABIC_AND_URDU("Match with Arabic and Urdu");

        private final String name;
        WordsColor(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Labels in declaration order, which is also the order in which the TextColor helpers test
         * them.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (WordsColor wordsColor: values()) {
                options.add(wordsColor.toString());
            }
            return options;
        }
    }

    /**
     * Two optional sections. This enum provides only their labels and the picker list.
     */
    public enum OptionalSection {
        MUSHAF("Mushaf"),
        FIQH("Fiqh");

        private final String name;
        OptionalSection(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(MUSHAF.toString());
            options.add(FIQH.toString());
            return options;
        }
    }

    /**
     * Generic Show/Hide setting reused by several display toggles. Each toggle stores one of these
     * two labels in its own preference.
     */
    public enum AyahShowHide {
        SHOW("Show"),
        HIDE("Hide");

        private final String name;
        AyahShowHide(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Each show* helper returns true only when its preference is exactly "Show". Null and any
         * other value read as hidden.
         */
        public static boolean showRukuInfo(Context context) {
            String showRukuInfo = PreferenceUtil.getShowRukuInfo(context);
            return Settings.AyahShowHide.SHOW.toString().equals(showRukuInfo);
        }

        public static boolean showTajweed(Context context) {
            String showTajweed = PreferenceUtil.getShowTajweed(context);
            return Settings.AyahShowHide.SHOW.toString().equals(showTajweed);
        }

        /**
         * AyahOption.getOptions consults this helper to leave word-by-word out of the ayah menu
         * while words are already shown.
         */
        public static boolean showWords(Context context) {
            String showWords = PreferenceUtil.getShowWords(context);
            return Settings.AyahShowHide.SHOW.toString().equals(showWords);
        }

        public static boolean showAutoScroll(Context context) {
            String showAutoScroll = PreferenceUtil.getShowAutoScroll(context);
            return Settings.AyahShowHide.SHOW.toString().equals(showAutoScroll);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SHOW.toString());
            options.add(HIDE.toString());
            return options;
        }
    }

    public enum EnableDisable {
        ENABLED("Enabled"),
        DISABLED("Disabled");

        private final String name;
        EnableDisable(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact, case-sensitive label match. It overloads Object.equals for String arguments only.
         */
        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(ENABLED.toString());
            options.add(DISABLED.toString());
            return options;
        }

        public static boolean autoSaveSearchEnabled(Context context) {
            return false;
        }

        public static boolean screenOnEnabled(Context context) {
            return true;
        }

    }

    /**
     * Each theme supplies a primary colour, used for the navigation bar, and a style resource.
     * SYSTEM shares DEFAULT's colour and style, while setupTheme swaps it for a remembered light
     * or dark theme depending on the device's night mode.
     */
    public enum Theme {
        DEFAULT("Default") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimary);
            }

            @Override
            public int getTheme() {
                return R.style.AppTheme;
            }
        },
        SYSTEM("System") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimary);
            }

            @Override
            public int getTheme() {
                return R.style.AppTheme;
            }
        },
        DARK("Dark") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryDarkTheme);
            }

            @Override
            public int getTheme() {
                return R.style.Dark;
            }
        },
        DUSK("Dusk") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryDusk);
            }

            @Override
            public int getTheme() {
                return R.style.Dusk;
            }
        },
        NIGHT("Night") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryNight);
            }

            @Override
            public int getTheme() {
                return R.style.Night;
            }
        },
        Sepia("Sepia") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimarySepia);
            }

            @Override
            public int getTheme() {
                return R.style.Sepia;
            }
        },
        GREEN("Green") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryGreen);
            }

            @Override
            public int getTheme() {
                return R.style.Green;
            }
        },
        BLUE("Blue") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryBlue);
            }

            @Override
            public int getTheme() {
                return R.style.Blue;
            }
        },
        TEAL("Teal") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryTeal);
            }

            @Override
            public int getTheme() {
                return R.style.Teal;
            }
        },
        PINK("Pink") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryPink);
            }

            @Override
            public int getTheme() {
                return R.style.Pink;
            }
        },
        RED("Red") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryRed);
            }

            @Override
            public int getTheme() {
                return R.style.Red;
            }
        },
        MAROON("Maroon") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryMaroon);
            }

            @Override
            public int getTheme() {
                return R.style.Maroon;
            }
        };

        private final String name;
        Theme(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        public abstract int getThemeColor(Context context);

        public abstract int getTheme();

        /**
         * Resolves the stored theme to its colour. Unknown or null values fall back to DEFAULT's
         * colour without writing anything back.
         */
        public static int getSelectedThemeColor(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            for (Theme theme: values()) {
                if (theme.equals(selectedTheme)) {
                    return theme.getThemeColor(context);
                }
            }
            return Theme.DEFAULT.getThemeColor(context);
        }

        /**
         * Resolves the stored theme to its style. Unlike getSelectedThemeColor, an unmatched value
         * is overwritten with DEFAULT in preferences, so later reads match.
         */
        public static int getSelectedTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            for (Theme theme: values()) {
                if (theme.equals(selectedTheme)) {
                    return theme.getTheme();
                }
            }
            Theme defaultTheme = Theme.DEFAULT;
            PreferenceUtil.setTheme(context, defaultTheme.toString());
            return defaultTheme.getTheme();
        }

        /**
         * Resolves a given name, not the stored theme, to a constant. It has the same side effect:
         * an unmatched name replaces the stored theme preference with DEFAULT, even when the name
         * came from the last light or dark theme preference.
         */
        private static Theme getSelectedTheme(Context context, String selectedTheme) {
            for (Theme theme: values()) {
                if (theme.equals(selectedTheme)) {
                    return theme;
                }
            }
            Theme defaultTheme = Theme.DEFAULT;
            PreferenceUtil.setTheme(context, defaultTheme.toString());
            return defaultTheme;
        }

        /**
         * With SYSTEM selected, the answer follows the device's night mode. Otherwise only DARK,
         * NIGHT and DUSK count as dark, and Sepia and the colour themes count as light.
         */
        public static boolean isDarkTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            if(Theme.SYSTEM.equals(selectedTheme)) {
                return isSystemDarkMode(context);
            } else {
                return Theme.DARK.equals(selectedTheme)
                        || Theme.NIGHT.equals(selectedTheme)
                        || Theme.DUSK.equals(selectedTheme);
            }
        }

        public static boolean isSystemTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            return Theme.SYSTEM.equals(selectedTheme);
        }

        /**
         * True only for DUSK, matched exactly.
         */
        public static boolean isDarkBlueTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            return Theme.DUSK.equals(selectedTheme);
        }

        public static boolean isSepiaTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            return Theme.Sepia.equals(selectedTheme);
        }

        /**
         * Hides SYSTEM below API 29, where the platform has no system-wide dark setting. Every
         * other theme is listed in declaration order.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            boolean showSystem = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            for (Theme theme : values()) {
                if(theme == Theme.SYSTEM && !showSystem) continue;
                options.add(theme.toString());
            }
            return options;
        }

        /**
         * Array form of getOptions, so SYSTEM is omitted on the same API levels.
         */
        public static String[] getOptionsAsArray() {
            List<String> options = Theme.getOptions();
            return options.toArray(new String[options.size()]);
        }

        /**
         * Moves the current theme to the top with a tick prefix and keeps the others in
         * declaration order. For example, with "Sepia" stored the result starts with the ticked
         * Sepia entry, followed by Default, System, Dark, Dusk, Night and Green. SYSTEM is listed
         * whatever the API level. The stored value must be non-null.
         */
        public static String[] getDialogOptions(Context context) {
            List<String> options = new ArrayList<>();
            String selectedTheme = PreferenceUtil.getTheme(context);
            for (Theme theme : values()) {
                String modeName = theme.toString();
                if (selectedTheme.equalsIgnoreCase(modeName)) {   // Show tick mark
                    options.add(0, "\u2713" + "  " + modeName);
                } else {
                    options.add(modeName);
                }
            }
            return options.toArray(new String[options.size()]);
        }

        /**
         * Masks uiMode with UI_MODE_NIGHT_MASK and compares the result with UI_MODE_NIGHT_YES, so
         * "not specified" counts as light. If reading the configuration throws, it stores DEFAULT
         * as the theme and reports light.
         */
        public static boolean isSystemDarkMode(Context context) {
            boolean isDarkMode = false;
            try {
                isDarkMode = (context.getResources().getConfiguration()
                        .uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            } catch (Exception ex) {
                PreferenceUtil.setTheme(context, DEFAULT.toString());
            }
            return isDarkMode;
        }

        /**
         * Applies the resolved theme to an activity and its window. With SYSTEM selected, the
         * device's night mode chooses between the last selected dark and light theme names. Any
         * name resolves through getSelectedTheme(Context, String), which may reset the preference
         * to DEFAULT. keepScreenOn is unboxed, so passing null throws NullPointerException.
         */
        public static void setupTheme(Context currentActivity, Window window,
                                      Boolean keepScreenOn) {
            Theme selectedTheme;
            if (isSystemTheme(currentActivity)) {
                selectedTheme = getSelectedTheme(currentActivity, isSystemDarkMode(currentActivity) ?
                        PreferenceUtil.getLastSelectedDarkTheme(currentActivity) : PreferenceUtil.getLastSelectedLightTheme(currentActivity));
            } else {
                selectedTheme = getSelectedTheme(currentActivity, PreferenceUtil.getTheme(currentActivity));
            }
            // Activity.setTheme only takes effect for views inflated afterwards, so callers need
            // to run this before setting the content view.
            currentActivity.setTheme(selectedTheme.getTheme());

            // Window.setNavigationBarColor exists only from API 21, so older devices keep their
            // default bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(selectedTheme.getThemeColor(currentActivity));
            }
            // The keep-screen-on flag is only ever added here, never cleared. Passing false leaves
            // any flag set earlier in place.
            if (keepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Each Latin-script font loads its own .ttf file from the app's assets every time getFont is
     * called.
     */
    public enum EnglishFont {
        RUBIK("Rubik") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Rubik.ttf");
            }
        },
        OPENSANS("OpenSans") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "OpenSans.ttf");
            }
        },
        MONTSERRAT("Montserrat") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Montserrat.ttf");
            }
        },
        ROBOTO("Roboto") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
            }
        };

        private final String name;

        /**
         * RUBIK is the fallback Latin font. This enum itself never reads a stored English font
         * preference.
         */
        public static EnglishFont getDefaultFont() {
            return RUBIK;
        }

        EnglishFont(String name) {
            this.name = name;
        }

        public abstract Typeface getFont(Context context);

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }
    }

    /**
     * Each Arabic font pairs its label with the text column it renders, and supplies its own
     * formatting for plain display, sharing and mushaf pages. PDMS and both Noore fonts read the
     * same "AyahTextPdms" column and differ only in markers and layout.
     */
    public enum ArabicFont {
        ALQALAM("AlQalam", "AyahTextQalam") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "AlQalam.ttf");
            }

            // Appends the font's sajda marker after two spaces for sajda ayahs, then optionally
            // adds the sajda label. The final trim strips leading and trailing whitespace from the
            // whole result, including any that was in the source text.
            @Override
            public String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText += sajdaAyah ? "  \u06e7" : "";
                ayahText = handleSajdaSymbol(ayahText, showSajdaText);
                return ayahText.trim();
            }

            @Override
            public String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText);
                ayahText += "  \u06dd  ";
                return ayahText;
            }

            @Override
            public String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText, Integer ruku, boolean sajdaAyah, boolean showSajdaText, String parahSymbol) {
                String ayahNumberText = "   <small><small>"+"\uFD3F"+"<b><small>"+ ayahNumber +"</small></b>\uFD3E"+"</small></small>   ";
                if (sajdaAyah) {
                    String rukuNumberText = !ruku.equals(Integer.valueOf(-1)) ?
                            "<small><small> " + rukuText + " " + ruku + "</small></small>" : "";
                    ayahNumberText = "   <small>"+"\uFD3F"+"<small>"+ ayahNumber + "\u0639" +"</small></small>" + rukuNumberText + "\uFD3E"+"   ";
                }

                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText) + ayahNumberText;
                ayahText = handleParahDivision(ayahText, parahSymbol);

                return ayahText;
            }
        },
        MUHAMMADI("Muhammadi", "AyahTextMuhammadi") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Muhammadi.ttf");
            }

            @Override
            public String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText += sajdaAyah ? "    \u06e7" : "";
                ayahText = handleSajdaSymbol(ayahText, showSajdaText);
                return ayahText;
            }

            @Override
            public String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText);
                ayahText += " ";
                ayahText += ayahNumber + " ";
                ayahText += sajdaAyah ? "\n" : "";
                return ayahText;
            }

            @Override
            public String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText, Integer ruku,
                                          boolean sajdaAyah, boolean showSajdaText, String parahSymbol) {
                String ayahNumberText = "   <small><small>"+"\uFD3F"+"<b><small>"+ ayahNumber +"</small></b>\uFD3E"+"</small></small>   ";
                if (sajdaAyah) {
                    String rukuNumberText = !ruku.equals(Integer.valueOf(-1)) ?
                            "<small><small> " + rukuText + " " + ruku + "</small></small>" : "";
                    // The sajda-ayah number is not wrapped in small tags here, so it renders at
                    // full size, unlike the regular number above and unlike the ALQALAM version.
                    ayahNumberText = "   "+"\uFD3F"+ayahNumber + "\u0639" + rukuNumberText+"\uFD3E"+"   ";
                }

                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText) + ayahNumberText;
                ayahText = handleParahDivision(ayahText, parahSymbol);

                return ayahText;
            }
        },
        PDMS("PDMS Saleem", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Pdms.ttf");
            }

            @Override
            public String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText += sajdaAyah ? " \ue022" : "";
                return ayahText.trim();
            }

            @Override
            public String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText);
                // Appends a spaced separator and, like ALQALAM, no ayah number.
                ayahText += " \u06de ";
                return ayahText;
            }

            @Override
            public String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText,
                                          Integer ruku, boolean sajdaAyah, boolean showSajdaText, String parahSymbol) {
                String ayahNumberText = "   <small>"+"\uFD3F"+"<b><small><small>"+ ayahNumber+"</small></small></b>\uFD3E"+"</small>   ";

                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText) + ayahNumberText + (sajdaAyah ? "\n" : "");

                return ayahText;
            }
        },
        /**
         * Shares PDMS's column and mushaf markup, but uses a different sajda glyph and writes the
         * ayah number when sharing.
         */
        NOOREHUDA("NooreHuda", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "NooreHuda.ttf");
            }

            @Override
            public String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                // Ignores showSajdaText like PDMS. The single space before the glyph survives,
                // because trim affects only the ends of the string.
                ayahText += sajdaAyah ? " \u066a" : "";
                return ayahText.trim();
            }

            @Override
            public String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText);
                // The number is padded with three spaces on each side, and a newline follows sajda
                // ayahs. For example, ayah 12 yields text + "   12   ".
                ayahText += "   " + ayahNumber + "   ";
                ayahText += sajdaAyah ? "\n" : "";
                return ayahText;
            }

            @Override
            public String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText,
                                          Integer ruku, boolean sajdaAyah, boolean showSajdaText, String parahSymbol) {
                String ayahNumberText = "   <small>"+"\uFD3F"+"<b><small><small>"+ ayahNumber+"</small></small></b>\uFD3E"+"</small>   ";

                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText) + ayahNumberText + (sajdaAyah ? "\n" : "");

                return ayahText;
            }
        },
        NOOREHIRA("NooreHira", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "NooreHira.ttf");
            }

            @Override
            public String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                // Same glyph as NOOREHUDA but with five spaces before it. The spaces sit inside
                // the string, so trim keeps them.
                ayahText += sajdaAyah ? "     \u066a" : "";
                return ayahText.trim();
            }

            @Override
            public String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText) {
                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText);
                ayahText += "   " + ayahNumber + "   ";
                ayahText += sajdaAyah ? "\n" : "";
                return ayahText;
            }

            @Override
            public String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText,
                                          Integer ruku, boolean sajdaAyah, boolean showSajdaText, String parahSymbol) {
                String ayahNumberText = "   <small>"+"\uFD3F"+"<b><small><small>"+ ayahNumber+"</small></small></b>\uFD3E"+"</small>   ";

                ayahText = formatAyah(ayahText, sajdaAyah, showSajdaText) + ayahNumberText + (sajdaAyah ? "\n" : "");

                return ayahText;
            }
        };

        private final String name;
        private final String column;

        /**
         * Leaves the text unchanged unless the sajda label is wanted. In that case it removes
         * every occurrence of one specific code point, then appends a space and a heavily shrunk,
         * bracketed HTML label. Only ALQALAM and MUHAMMADI call this.
         */
        private static String handleSajdaSymbol(String ayahText, boolean showSajdaText) {
            if (!showSajdaText) {
                return ayahText;
            } else {
                ayahText = ayahText.replace("\u06e9", "");

                String sajdaText = "<small><small><small>"+"\uFD3F"+"\u0627\u0653\u06cc\u062a \u0633\u062c\u062f\u06c1"+"\uFD3E"+"</small></small></small>";
                ayahText = ayahText + " " + sajdaText;
                return ayahText;
            }
        }

        /**
         * Adds the parah label only when TextUtil.isEmpty rejects the symbol. For example, symbol
         * "X" appends " <u><small><small>" + open mark + "X" + close mark + "</small></small></u>
         * ". Only ALQALAM and MUHAMMADI call this.
         */
        private static String handleParahDivision(String ayahText, String parahSymbol) {
            if (TextUtil.isEmpty(parahSymbol)) {
                return ayahText;
            } else {
                String parahDivisionText = "<u><small><small>"+"\uFD3F"+ parahSymbol +"\uFD3E"+"</small></small></u>";
                return ayahText + " " + parahDivisionText + " ";
            }
        }

        ArabicFont(String name, String column) {
            this.name = name;
            this.column = column;
        }

        public abstract String formatAyah(String ayahText, boolean sajdaAyah, boolean showSajdaText);

        public abstract String formatForShare(Integer ayahNumber, String ayahText, boolean sajdaAyah, boolean showSajdaText);

        public abstract String formatForMushaf(Integer ayahNumber, String ayahText, String rukuText,
                                               Integer ruku, boolean sajdaAyah, boolean showSajdaText, String parahSymbol);

        public abstract Typeface getFont(Context context);

        @Override
        public String toString() {
            return name;
        }

        public String getColumn() {
            return column;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Loads the stored font, or the API-dependent default when the preference matches no
         * label, including when it is null.
         */
        public static Typeface getSelectedFont(Context context) {
            String font = PreferenceUtil.getArabicFont(context);
            for (ArabicFont arabicFont: values()) {
                if (arabicFont.equals(font)) {
                    return arabicFont.getFont(context);
                }
            }
            return getDefaultFont().getFont(context);
        }

        /**
         * Same lookup as getSelectedFont but returns the constant, so callers can reach
         * formatAyah, formatForShare and formatForMushaf for the selected font.
         */
        public static ArabicFont getSelectedArabicFontEnum(Context context) {
            String font = PreferenceUtil.getArabicFont(context);
            for (ArabicFont arabicFont: values()) {
                if (arabicFont.equals(font)) {
                    return arabicFont;
                }
            }
            return getDefaultFont();
        }

        /**
         * Falls back to the ALQALAM column regardless of API level, whereas getSelectedFont and
         * getSelectedArabicFontEnum fall back to MUHAMMADI on API 21 and below. On those devices
         * an unmatched preference pairs Muhammadi glyphs with the Qalam text column.
         */
        public static String getSelectedArabicTextColumn(Context context) {
            String font = PreferenceUtil.getArabicFont(context);
            for (ArabicFont arabicFont: values()) {
                if (arabicFont.equals(font)) {
                    return arabicFont.getColumn();
                }
            }

            return ArabicFont.ALQALAM.getColumn();
        }

        /**
         * The check is strictly greater than LOLLIPOP, so API 22 and above default to ALQALAM,
         * while API 21 and below default to MUHAMMADI.
         */
        public static ArabicFont getDefaultFont() {
            return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) ? ArabicFont.ALQALAM : ArabicFont.MUHAMMADI;
        }

        /**
         * Exact match against the stored label. An unset preference returns false here, even on
         * devices where Muhammadi is the default.
         */
        public static boolean isMuhammadiFontSelected(Context context) {
            String fontName = PreferenceUtil.getArabicFont(context);
            return MUHAMMADI.equals(fontName);
        }

        /**
         * Exact match as well, so an unset preference returns false even where ALQALAM is the
         * default font.
         */
        public static boolean isQalamFontSelected(Context context) {
            String fontName = PreferenceUtil.getArabicFont(context);
            return ALQALAM.equals(fontName);
        }

        /**
         * Labels in declaration order, from ALQALAM to NOOREHIRA.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for(ArabicFont font: values()) {
                options.add(font.toString());
            }
            return options;
        }
    }

    /**
     * Urdu fonts, each loaded from its own asset file. PDMS uses the same asset file as the Arabic
     * PDMS font.
     */
    public enum UrduFont {
        NASTALEEQ("Nastaleeq") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Nastaleeq.ttf");
            }
        },
        MEHR("Mehr") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Mehr.ttf");
            }
        },
        PDMS("PDMS Saleem") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Pdms.ttf");
            }
        },
        Taha("Taha") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Taha.ttf");
            }
        };

        private final String name;
        public static UrduFont getDefaultFont() {
            return NASTALEEQ;
        }

        UrduFont(String name) {
            this.name = name;
        }

        public abstract Typeface getFont(Context context);

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String anotherName) {
            return this.name.equals(anotherName);
        }

        /**
         * Loads the stored Urdu font. Unknown or null values fall back to NASTALEEQ.
         */
        public static Typeface getSelectedFont(Context context) {
            String font = PreferenceUtil.getUrduFont(context);
            for (UrduFont urduFont: values()) {
                if (urduFont.equals(font)) {
                    return urduFont.getFont(context);
                }
            }
            return getDefaultFont().getFont(context);
        }

        /**
         * True only when NASTALEEQ or MEHR is stored by exact label. An unset preference returns
         * false, even though NASTALEEQ is the fallback font.
         */
        public static boolean applyLineSpacing(Context context) {
            String font = PreferenceUtil.getUrduFont(context);
            return UrduFont.NASTALEEQ.equals(font) || UrduFont.MEHR.equals(font);
        }

        /**
         * Negates an exact NASTALEEQ match, so a null or unknown preference returns true, even
         * though getSelectedFont renders NASTALEEQ in that case.
         */
        public static boolean isOtherThanNastaleeqFont(Context context) {
            String fontName = PreferenceUtil.getUrduFont(context);
            return !Settings.UrduFont.NASTALEEQ.equals(fontName);
        }

        /**
         * Labels in declaration order, with the default NASTALEEQ first.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for(Settings.UrduFont font: values()) {
                options.add(font.toString());
            }
            return options;
        }
    }

}
