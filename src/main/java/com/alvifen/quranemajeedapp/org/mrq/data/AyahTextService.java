/*
 * Every public method opens its own DatabaseHelper, runs its queries and closes the helper in a
 * finally block, so no connection or state outlives a call. Ayah rows come through queryAyat, and
 * parah rows through queryParah. Both read columns by Settings.Column indexes, which must match
 * the order of the getOptions projection. Ayah queries sort by ORDER, and surah queries sort by
 * surah number. The HTML builders return strings that callers render; the list methods return
 * model objects.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahIntro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the Quran text database. Ayah queries use Column.getOptions as the projection, so the
 * selected Arabic font and translation pick their columns. The first call after the database was
 * deleted rebuilds it.
 */
public class AyahTextService {

    /**
     * Used by every ayah query, so results always come back in reading order, surah by surah.
     */
    private static final String ORDER = "surahnumber, ayahnumber";

    public SurahInfo getSurahInfoBySurah(Context context, Integer surahNumber) {
        // No matching row gives null rather than an exception.
        List<SurahInfo> list = querySurahs(context, "surahnumber = ?", new String[]{String.valueOf(surahNumber)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All 114 surahs in number order.
     */
    public List<SurahInfo> getSurahInfoList(Context context) {
        return querySurahs(context, null, null);
    }

    public Ayah getAyah(Context context, Integer surahNumber, Integer ayahNumber) {
        List<Ayah> list = queryAyat(context, "surahnumber = ? AND ayahnumber = ?",
                new String[]{String.valueOf(surahNumber), String.valueOf(ayahNumber)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Element n is ayah n: every surah but 1 and 9 gets an empty placeholder (ayah 0) at index 0,
     * where the list screen shows its Bismillah card. For surahs 1 and 9, element n-1 is ayah n.
     */
    public List<Ayah> getAyahListBySurah(Context context, Integer surahNumber) {
        List<Ayah> list = queryAyat(context, "surahnumber = ?", new String[]{String.valueOf(surahNumber)});
        if (surahNumber != 1 && surahNumber != 9) {
            // The placeholder has ayah number 0, empty texts, ruku -1 and sajda false, so ruku and
            // sajda handling treat it as a plain ayah.
            list.add(0, new Ayah(surahNumber, 0, "", "", "", "", "", "", -1, false, 0, 0, 0));
        }
        return list;
    }

    /**
     * Ruku number 1..n of the surah to the last ayah of that ruku.
     */
    public Map<Integer, Integer> getRukuInformation(Context context, Integer surahNumber) {
        Map<Integer, Integer> map = new TreeMap<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        // Only rows with ruku != -1 are read. Rows come in ayah order, so the TreeMap keys run
        // 1..n; rows (1,7) and (2,20) give {1=7, 2=20}. A repeated ruku number keeps its last
        // ayah.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.AYAH_TABLE, new String[]{"ruku", "ayahnumber"},
                "surahnumber = ? AND ruku != -1", new String[]{String.valueOf(surahNumber)}, null, null, ORDER)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getInt(0), cursor.getInt(1));
            }
        } finally {
            helper.close();
        }
        return map;
    }

    /**
     * Two pages built from the facts the database holds: name, meaning, place of revelation and
     * counts, then the surah's parahs and sajda ayat. Each page ends in a blank line, so that the
     * next page starts on its own line where the pages are shared as one text.
     */
    public List<SurahIntro> getIntroBySurahNumber(Context context, String surahNumber) {
        List<SurahIntro> intros = new ArrayList<>();
        String[] args = new String[]{surahNumber};
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            String introText;
            // One query gives the surah facts plus, in column 6, the count of its ruku rows. The
            // same argument is bound twice, once for the subquery and once for the outer WHERE.
            try (Cursor cursor = db.rawQuery("SELECT nameenglish, namearabic, meaning, meaningurdu, type, ayahcount, "
                    + "(SELECT COUNT(*) FROM " + DatabaseHelper.AYAH_TABLE + " WHERE surahnumber = ? AND ruku != -1) FROM "
                    + DatabaseHelper.SURAH_TABLE + " WHERE surahnumber = ?", new String[]{surahNumber, surahNumber})) {
                // An unknown surah returns the empty list, and the finally block still closes the
                // helper.
                if (!cursor.moveToFirst()) return intros;
                // Any type other than "meccan" is written up as Medinan.
                boolean meccan = cursor.getString(4).equals("meccan");
                introText = "<b>Surah " + cursor.getString(0) + "</b> (" + cursor.getString(1) + ") is surah number "
                        + surahNumber + " of the Quran. Its name means \"" + cursor.getString(2) + "\" ("
                        + cursor.getString(3) + ").<br><br>It is a " + (meccan ? "Meccan surah, revealed in Mecca"
                        : "Medinan surah, revealed in Medina") + ".<br><br>It has " + cursor.getInt(5) + " ayat in "
                        + cursor.getInt(6) + (cursor.getInt(6) == 1 ? " ruku." : " rukus.") + "<br><br>";
            }
            StringBuilder placeText = new StringBuilder();
            try (Cursor cursor = db.rawQuery("SELECT MIN(parahnumber), MAX(parahnumber) FROM " + DatabaseHelper.AYAH_TABLE
                    + " WHERE surahnumber = ?", args)) {
                cursor.moveToFirst();
                // MIN and MAX of 1 and 1 give "It lies in parah 1"; 1 and 2 give "It runs from
                // parah 1 to parah 2".
                placeText.append(cursor.getInt(0) == cursor.getInt(1) ? "It lies in parah " + cursor.getInt(0)
                        : "It runs from parah " + cursor.getInt(0) + " to parah " + cursor.getInt(1)).append(".<br><br>");
            }
            try (Cursor cursor = db.rawQuery("SELECT ayahnumber FROM " + DatabaseHelper.AYAH_TABLE
                    + " WHERE surahnumber = ? AND sajda = 1", args)) {
                // For surahNumber "5" with sajda rows 3 and 9, the text reads "Sajda ayat: 5:3
                // 5:9".
                if (cursor.getCount() == 0) placeText.append("It has no ayah of sajda.");
                else placeText.append("Sajda ayat:");
                while (cursor.moveToNext()) placeText.append(" ").append(surahNumber).append(":").append(cursor.getInt(0));
                placeText.append("<br><br>");
            }
            intros.add(new SurahIntro("Introduction", introText));
            intros.add(new SurahIntro("Place in the Quran", placeText.toString()));
        } finally {
            helper.close();
        }
        return intros;
    }

    /**
     * The parah's Arabic text as HTML, formatted for the selected font by formatForMushaf, with
     * each surah's name above its first ayah. The map goes from 0-based play order to the ayah.
     */
    public ParahMushafActivity.ParahTextDTO getAyahTextByParah(Context context, Integer parahNumber) {
        Settings.ArabicFont font = Settings.ArabicFont.getSelectedArabicFontEnum(context);
        StringBuilder content = new StringBuilder();
        Map<Integer, ParahMushafActivity.ParahAyahInfo> ayahInfoMap = new HashMap<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor cursor = queryParah(context, helper, parahNumber)) {
            while (cursor.moveToNext()) {
                int surah = cursor.getInt(Settings.Column.SURAH_NUMBER.getIndex());
                int ayah = cursor.getInt(Settings.Column.AYAH_NUMBER.getIndex());
                // A surah's bold name goes before its ayah 1. The leading <br> is skipped only at
                // the very start, so a parah that begins mid-surah has no heading for that surah.
                if (ayah == 1) {
                    content.append(content.length() == 0 ? "" : "<br>").append("<b>")
                            .append(cursor.getString(Settings.Column.SURAH_NAME.getIndex())).append("</b><br>");
                }
                boolean sajda = cursor.getInt(Settings.Column.SAJDA.getIndex()) == 1;
                // The sajda flag is passed for both boolean parameters, so formatForMushaf gets
                // the same value twice.
                content.append(font.formatForMushaf(ayah, cursor.getString(Settings.Column.AYAH_TEXT.getIndex()), "\u0639",
                        cursor.getInt(Settings.Column.RUKU.getIndex()), sajda, sajda, ""));
                // The key is the map size before the put, so keys run 0, 1, 2 in cursor order; the
                // third ayah read gets key 2.
                ayahInfoMap.put(ayahInfoMap.size(), new ParahMushafActivity.ParahAyahInfo(surah, ayah));
            }
        } finally {
            helper.close();
        }
        return new ParahMushafActivity.ParahTextDTO(content.toString(), ayahInfoMap);
    }

    /**
     * The parah's selected translation as HTML, each ayah followed by its number.
     */
    public String getAyahTranslationByParah(Context context, Integer parahNumber) {
        StringBuilder content = new StringBuilder();
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor cursor = queryParah(context, helper, parahNumber)) {
            while (cursor.moveToNext()) {
                int ayah = cursor.getInt(Settings.Column.AYAH_NUMBER.getIndex());
                if (ayah == 1) {
                    // The translation separates surahs with two line breaks, while the Arabic text
                    // above uses one.
                    content.append(content.length() == 0 ? "" : "<br><br>").append("<b>")
                            .append(cursor.getString(Settings.Column.SURAH_NAME.getIndex())).append("</b><br>");
                }
                // Each ayah becomes "translation (5) ", with the number after its text.
                content.append(cursor.getString(Settings.Column.TRANSLATION.getIndex())).append(" (").append(ayah).append(") ");
            }
        } finally {
            helper.close();
        }
        return content.toString();
    }

    /**
     * Ayat whose selected Arabic text or selected translation contains the query, in surah and
     * ayah order. A null surahNumber searches the whole Quran.
     */
    public List<Ayah> searchAyat(Context context, String query, Integer surahNumber) {
        // The projection follows the current settings, so the search looks only in the selected
        // Arabic column and the selected translation column.
        String[] columns = Settings.Column.getOptions(context);
        String selection = "(" + columns[Settings.Column.AYAH_TEXT.getIndex()] + " LIKE ? OR "
                + columns[Settings.Column.TRANSLATION.getIndex()] + " LIKE ?)";
        // A query "light" becomes "%light%". A % or _ typed by the user also acts as a LIKE
        // wildcard.
        String like = "%" + query + "%";
        if (surahNumber == null) {
            return queryAyat(context, selection, new String[]{like, like});
        }
        // The parentheses keep the OR together, so the surah filter applies to both columns.
        return queryAyat(context, selection + " AND surahnumber = ?", new String[]{like, like, String.valueOf(surahNumber)});
    }

    private Cursor queryParah(Context context, DatabaseHelper helper, Integer parahNumber) {
        // The caller owns the cursor and the helper: its try-with-resources closes the cursor, and
        // its finally closes the helper.
        return helper.getReadableDatabase().query(DatabaseHelper.AYAH_TABLE, Settings.Column.getOptions(context),
                "parahnumber = ?", new String[]{String.valueOf(parahNumber)}, null, null, ORDER);
    }

    private List<SurahInfo> querySurahs(Context context, String selection, String[] args) {
        List<SurahInfo> list = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.SURAH_TABLE,
                new String[]{"surahnumber", "nameenglish", "namearabic", "ayahcount"}, selection, args, null, null, "surahnumber")) {
            while (cursor.moveToNext()) {
                list.add(new SurahInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            helper.close();
        }
        return list;
    }

    private List<Ayah> queryAyat(Context context, String selection, String[] args) {
        List<Ayah> list = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        // The Column indexes used below only match when this projection comes from the same
        // getOptions.
        try (Cursor c = helper.getReadableDatabase().query(DatabaseHelper.AYAH_TABLE, Settings.Column.getOptions(context),
                selection, args, null, null, ORDER)) {
            while (c.moveToNext()) {
                list.add(new Ayah(c.getInt(Settings.Column.SURAH_NUMBER.getIndex()), c.getInt(Settings.Column.AYAH_NUMBER.getIndex()),
                        c.getString(Settings.Column.AYAH_TEXT.getIndex()), c.getString(Settings.Column.AYAH_TEXT_FOR_SHARE.getIndex()),
                        c.getString(Settings.Column.TRANSLATION.getIndex()), c.getString(Settings.Column.TAFSEER.getIndex()),
                        c.getString(Settings.Column.WORDS.getIndex()), c.getString(Settings.Column.SURAH_NAME.getIndex()),
                        c.getInt(Settings.Column.RUKU.getIndex()), c.getInt(Settings.Column.SAJDA.getIndex()) == 1,
                        c.getInt(Settings.Column.PARAH_NUMBER.getIndex()), c.getInt(Settings.Column.RUKU_PARAH_NUMBER.getIndex()),
                        c.getInt(Settings.Column.RUKU_SURAH_NUMBER.getIndex())));
            }
        } finally {
            helper.close();
        }
        return list;
    }
}
