/*
 * Persists the app's reading, display, audio and bookmark settings in one private
 * SharedPreferences file named "properties", through a static getter and setter for each key. Each
 * getter opens the file and returns the stored value or a fixed fallback, usually the toString()
 * form of a Settings constant, so callers get a usable value before anything is saved. Each setter
 * opens an editor, writes one key (two for the int-based last-read positions) and commits with
 * apply(), which updates the in-memory copy at once and writes to disk in the background.
 * Last-read positions come in two formats: paired int keys returned as a joined "surah:ayah"
 * string, and a single "surah:ayah" string returned already split. The change* methods ask
 * Settings for the current show/hide state and store the opposite constant.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

/**
 * Holds no state of its own; every call reopens "properties" through the given Context, so any
 * Context of the app reads and writes the same values.
 */
public class PreferenceUtil {

    /**
     * Stores the theme as a plain string with no check that it names a Settings.Theme value, so
     * getTheme hands back whatever was last written.
     */
    public static void setTheme(Context context, String theme) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("appTheme", theme);
        editor.apply();
    }

    public static String getTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Falls back to the string form of Settings.Theme.DEFAULT only while "appTheme" has never
        // been written.
        return prefs.getString("appTheme", Settings.Theme.DEFAULT.toString());
    }

    /**
     * Always writes the fixed value 42, replacing whatever was stored; the caller cannot choose
     * the number.
     */
    public static void setVersion(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("version", 42);
        editor.apply();
    }

    public static Integer getVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Returns 0 until setVersion has run on this file, so 0 and 42 are the only values this
        // class can produce here.
        return prefs.getInt("version", 0);
    }

    public static String getShowWords(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Word display defaults to SHOW, while tajweed below defaults to HIDE, so the two start in
        // opposite states.
        return prefs.getString("showWords", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowWords(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("showWords", value);
        editor.apply();
    }

    /**
     * Read by nothing else in this class; changeTajweedPreference toggles it through the Settings
     * check rather than through this getter.
     */
    public static String getShowTajweed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("showTajweed", Settings.AyahShowHide.HIDE.toString());
    }

    public static void setShowTajweed(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("showTajweed", value);
        editor.apply();
    }

    /**
     * Package-private, so only classes in this utils package can read or set the help flag; it is
     * false until set.
     */
    static Boolean isHelpTextShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getBoolean("helpText", false);
    }

    /**
     * Only ever writes true and nothing in this class clears the key, so once marked the help text
     * stays marked.
     */
    static void setHelpTextShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putBoolean("helpText", true);
        editor.apply();
    }

    public static String getWordsColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to the string form of Settings.WordsColor.RED_AND_BLUE when no color choice has
        // been saved.
        return prefs.getString("wordsColor", Settings.WordsColor.RED_AND_BLUE.toString());
    }

    public static void setWordsColor(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("wordsColor", value);
        editor.apply();
    }

    public static String getWordsStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to Settings.WordsStyle.COMBINED when nothing has been saved.
        return prefs.getString("wordsStyle", Settings.WordsStyle.COMBINED.toString());
    }

    public static void setWordsStyle(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("wordsStyle", value);
        editor.apply();
    }

    /**
     * Stored under the short key "rukuInfo" and defaults to SHOW; changeRukuInfoPreference flips
     * it through setShowRukuInfo.
     */
    public static String getShowRukuInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("rukuInfo", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowRukuInfo(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("rukuInfo", value);
        editor.apply();
    }

    /**
     * Arabic and Urdu colors use keys ending in "Name" while the tafseer color key does not, so
     * the exact key strings must be kept when reading the file elsewhere.
     */
    public static void setArabicTextColor(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("arabicTextColorName", value);
        editor.apply();
    }

    public static String getArabicTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // All three text colors fall back to the same Settings.TextColor.DEFAULT value.
        return prefs.getString("arabicTextColorName", Settings.TextColor.DEFAULT.toString());
    }

    public static void setUrduTextColor(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("urduTextColorName", value);
        editor.apply();
    }

    public static String getUrduTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("urduTextColorName", Settings.TextColor.DEFAULT.toString());
    }

    public static String getTafseerTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("tafseerTextColor", Settings.TextColor.DEFAULT.toString());
    }

    public static void setTafseerTextColor(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("tafseerTextColor", value);
        editor.apply();
    }

    public static String getLayout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Falls back to the SLIDER layout when none has been chosen.
        return prefs.getString("appLayout", Settings.Layout.SLIDER.toString());
    }

    public static void setLayout(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("appLayout", value);
        editor.apply();
    }

    /**
     * Writes surah and ayah as two int keys in one editor so both land in a single apply(); a null
     * Integer argument throws NullPointerException on unboxing before apply() is reached, so
     * nothing is written.
     */
    public static void setLastReadAuto(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("lastReadSurah", surah);
        editor.putInt("lastReadAyah", ayah);
        editor.apply();
    }

    public static String getLastReadAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);

        // Each part falls back to 1 on its own, so a file holding only one of the keys still
        // yields a full position.
        Integer surah = prefs.getInt("lastReadSurah", 1);
        Integer ayah = prefs.getInt("lastReadAyah", 1);

        // Joins the two ints into one string: with nothing saved this gives "1:1", and after
        // setLastReadAuto(context, 2, 255) it gives "2:255".
        return surah + ":" + ayah;
    }

    /**
     * Uses separate ...Manual keys, so an automatically saved position never overwrites a manually
     * saved one and the reverse.
     */
    public static void setLastReadManual(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("lastReadSurahManual", surah);
        editor.putInt("lastReadAyahManual", ayah);
        editor.apply();
    }

    /**
     * Same "surah:ayah" string format and "1:1" fallback as getLastReadAuto, read from the manual
     * keys.
     */
    public static String getLastReadManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);

        Integer surah = prefs.getInt("lastReadSurahManual", 1);
        Integer ayah = prefs.getInt("lastReadAyahManual", 1);

        return surah + ":" + ayah;
    }

    /**
     * Sizes are stored as given, with no range check; a null Integer fails on unboxing.
     */
    public static void setArabicTextFontSize(Context context, Integer size) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("arabicTextFontSize", size);
        editor.apply();
    }

    public static void setUrduTextFontSize(Context context, Integer size) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("urduTextFontSize", size);
        editor.apply();
    }

    public static Integer getArabicTextFontSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Falls back to 27 for Arabic, while the Urdu getter falls back to 22, so the two texts
        // start at different sizes.
        return prefs.getInt("arabicTextFontSize", 27);
    }

    public static Integer getUrduTextFontSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getInt("urduTextFontSize", 22);
    }

    public static String getArabicFont(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The default comes from Settings.ArabicFont.getDefaultFont(), which Java evaluates on
        // every call even when a stored name is returned instead.
        return prefs.getString("arabicTextFontName", Settings.ArabicFont.getDefaultFont().toString());
    }

    public static void setArabicFont(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("arabicTextFontName", value);
        editor.apply();
    }

    public static String getUrduFont(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Same pattern as the Arabic font, with its own key and Settings.UrduFont default.
        return prefs.getString("urduTextFontName", Settings.UrduFont.getDefaultFont().toString());
    }

    public static void setUrduFont(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("urduTextFontName", value);
        editor.apply();
    }

    /**
     * Package-private raw bookmark string, empty when no bookmark exists; its format is decided by
     * the callers, not here.
     */
    static String getAyahBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("bookmarks", "");
    }

    static void setAyahBookmarks(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("bookmarks", value);
        editor.apply();
    }

    /**
     * Mushaf bookmarks for parah and surah views are kept under separate keys and both default to
     * the empty string.
     */
    public static String getParahMushafBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("parahMushafBookmarks", "");
    }

    public static void setParahMushafBookmarks(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("parahMushafBookmarks", value);
        editor.apply();
    }

    public static String getSurahMushafBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("surahMushafBookmarks", "");
    }

    public static void setSurahMushafBookmarks(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("surahMushafBookmarks", value);
        editor.apply();
    }

    /**
     * Paired with setReciter despite the different name; both use the "reciter" key, defaulting to
     * Settings.Reciter.getDefaultReciter().
     */
    public static String getSelectedReciter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("reciter", Settings.Reciter.getDefaultReciter().toString());
    }

    public static void setReciter(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("reciter", value);
        editor.apply();
    }

    /**
     * Unlike setLastReadAuto, stores one "surah:ayah" string, so 18 and 10 become "18:10"; a null
     * argument is concatenated as the text "null" instead of throwing.
     */
    public static void setLastReadMushafPositionAuto(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadMushafPositionAuto", position);
        editor.apply();
    }

    public static String[] getLastReadMushafPositionAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Reads as a string and falls back to "1:1" when nothing has been saved.
        String lastReadAyah = prefs.getString("lastReadMushafPositionAuto", "1:1");
        // Splitting on ":" turns "18:10" into {"18", "10"} and the fallback into {"1", "1"};
        // callers parse the elements themselves, and a stored value without a colon yields a
        // one-element array.
        return lastReadAyah.split(":");
    }

    /**
     * Manual Mushaf position, kept under its own key so it is independent of the automatic one.
     */
    public static void setLastReadMushafPositionManual(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadMushafPositionManual", position);
        editor.apply();
    }

    public static String[] getLastReadMushafPositionManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        String lastReadAyah = prefs.getString("lastReadMushafPositionManual", "1:1");
        return lastReadAyah.split(":");
    }

    /**
     * Parameters are named surah and ayah but are stored under the parah keys in the same "a:b"
     * form as the Mushaf positions.
     */
    public static void setLastReadParahPositionAuto(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadParahPositionAuto", position);
        editor.apply();
    }

    /**
     * Same "1:1" fallback and split as the Mushaf getters.
     */
    public static String[] getLastReadParahPositionAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        String lastReadAyah = prefs.getString("lastReadParahPositionAuto", "1:1");
        return lastReadAyah.split(":");
    }

    /**
     * Manual parah position, separate from the automatic one above.
     */
    public static void setLastReadParahPositionManual(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadParahPositionManual", position);
        editor.apply();
    }

    public static String[] getLastReadParahPositionManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        String lastReadAyah = prefs.getString("lastReadParahPositionManual", "1:1");
        return lastReadAyah.split(":");
    }

    /**
     * A null count fails on unboxing; the getter returns a primitive int that is 0 when unset.
     */
    public static void setRepeatCount(Context context, Integer count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("repeatCount", count);
        editor.apply();
    }

    public static int getRepeatCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getInt("repeatCount", 0);
    }

    public static boolean isPlayTranslation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Translation playback is on by default, unlike the help and intro flags, which start
        // false.
        return prefs.getBoolean("playTranslation", true);
    }

    public static void setPlayTranslation(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putBoolean("playTranslation", value);
        editor.apply();
    }

    /**
     * Writes HIDE when the Settings check reports the ruku info as shown and SHOW otherwise, so
     * the read has to come before the write.
     */
    public static void changeRukuInfoPreference(Context context) {
        if (Settings.AyahShowHide.showRukuInfo(context)) {
            setShowRukuInfo(context, Settings.AyahShowHide.HIDE.toString());
        } else {
            setShowRukuInfo(context, Settings.AyahShowHide.SHOW.toString());
        }
    }

    public static void changeTajweedPreference(Context context) {
        // Same toggle as for ruku info, written as a ternary: shown becomes HIDE, hidden becomes
        // SHOW.
        Settings.AyahShowHide pref = Settings.AyahShowHide.showTajweed(context) ? Settings.AyahShowHide.HIDE : Settings.AyahShowHide.SHOW;
        setShowTajweed(context, pref.toString());
    }

    public static void changeWordsPreference(Context context) {
        // Toggles word display the same way, through the Settings check and setShowWords.
        Settings.AyahShowHide pref = Settings.AyahShowHide.showWords(context) ? Settings.AyahShowHide.HIDE : Settings.AyahShowHide.SHOW;
        setShowWords(context, pref.toString());
    }

    /**
     * One-way flag like the help text: false until setIslamOneIntroShown writes true, with no
     * reset in this class.
     */
    public static Boolean isIslamOneIntroShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getBoolean("showIslamOneIntro", false);
    }

    public static void setIslamOneIntroShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showIslamOneIntro", true);
        editor.apply();
    }

    public static String getViewMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Stored under "recitationViewMode" and defaults to Settings.ViewMode.QURAN_AND_TAFSEER.
        return prefs.getString("recitationViewMode", Settings.ViewMode.QURAN_AND_TAFSEER.toString());
    }

    public static void setViewMode(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("recitationViewMode", value);
        editor.apply();
    }

    public static String getTranslation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to Settings.Translation.MAARIF_UL_QURAN when no translation has been chosen.
        return prefs.getString("translation", Settings.Translation.MAARIF_UL_QURAN.toString());
    }

    public static void setTranslation(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("translation", value);
        editor.apply();
    }

    /**
     * Raw suggestion string owned by SearchSuggestionUtil, which writes entries as "{term}#";
     * empty when nothing has been saved.
     */
    static String getAyahSearchSuggestion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("ayahSearchSuggestions", "");
    }

    static void setAyahSearchSuggestion(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("ayahSearchSuggestions", value);
        editor.apply();
    }

    /**
     * Parah translation-mode position under "lastReadParahTranslationPosition", separate from the
     * surah translation key "lastReadTranslationPosition" below; both fall back to {"1", "1"}.
     */
    public static String[] getLastReadParahTranslationMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        String lastReadAyah = prefs.getString("lastReadParahTranslationPosition", "1:1");
        return lastReadAyah.split(":");
    }

    public static void setLastReadParahTranslationMode(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadParahTranslationPosition", position);
        editor.apply();
    }

    public static String[] getLastReadSurahTranslationMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        String lastReadAyah = prefs.getString("lastReadTranslationPosition", "1:1");
        return lastReadAyah.split(":");
    }

    /**
     * Stores under "lastReadTranslationPosition", the key the surah getter above reads, in the
     * same "surah:ayah" form.
     */
    public static void setLastReadSurahTranslationMode(Context context, Integer surah, Integer ayah) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        String position = surah + ":" + ayah;
        editor.putString("lastReadTranslationPosition", position);
        editor.apply();
    }

    public static Integer getMushafAutoScrollSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Mushaf and ayah auto-scroll speeds are kept under separate keys, and each falls back to
        // 1.
        return prefs.getInt("mushafAutoScrollSpeed", 1);
    }

    public static void setMushafAutoScrollSpeed(Context context, Integer speed) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("mushafAutoScrollSpeed", speed);
        editor.apply();
    }

    public static String getShowAutoScroll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Auto-scroll visibility defaults to SHOW.
        return prefs.getString("showAutoScroll", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowAutoScroll(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("showAutoScroll", value);
        editor.apply();
    }

    public static Integer getAyahAutoScrollSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getInt("ayahAutoScrollSpeed", 1);
    }

    public static void setAyahAutoScrollSpeed(Context context, Integer speed) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putInt("ayahAutoScrollSpeed", speed);
        editor.apply();
    }

    public static String getLastSelectedLightTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Kept apart from "appTheme", so saving a light or dark choice here does not change the
        // active theme; the light fallback is DEFAULT and the dark fallback below is DARK.
        return prefs.getString("lastSelectedLightTheme", Settings.Theme.DEFAULT.toString());
    }

    public static void setLastSelectedLightTheme(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("lastSelectedLightTheme", value);
        editor.apply();
    }

    public static String getLastSelectedDarkTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("lastSelectedDarkTheme", Settings.Theme.DARK.toString());
    }

    public static void setLastSelectedDarkTheme(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit();
        editor.putString("lastSelectedDarkTheme", value);
        editor.apply();
    }
}
