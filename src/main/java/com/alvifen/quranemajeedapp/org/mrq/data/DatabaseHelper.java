/*
 * Builds the Quran text database from three asset files when the file is opened and does not yet
 * exist. onCreate creates the surah and ayah tables, then runs importText. importText reads the
 * two JSON arrays and the metadata text, walks both arrays in step by surah and ayah, and inserts
 * one surah row and one row per ayah through compiled statements. Parah and ruku numbers are
 * derived during that single walk, so the ayahs must be visited in book order. deleteDatabase
 * removes the file, so the next open repeats the build.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The read-only Quran text database, built from the assets on the first open after it was created
 * or deleted. Notes and collections keep their own file, so deleteDatabase never touches them.
 * Assets: quran_ur.json (Arabic and Urdu) and quran_en.json (English) from the npm package
 * quran-json 3.1.2, and quran_meta.txt (parah starts, ruku ends, sajda ayahs) from quran-meta.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "quran_text.db";
    static final String AYAH_TABLE = "ayah";
    static final String SURAH_TABLE = "surah";

    private final Context context;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so onCreate is the only place where schema and data
        // are written.
        super(context, DATABASE_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    /**
     * Deletes only the text database file; the next open rebuilds it. Each service call opens and
     * closes its own helper, so no open connection is left behind.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * SQLiteOpenHelper runs onCreate inside one transaction, so the whole import is committed at
     * once or not at all.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SURAH_TABLE + " (surahnumber INTEGER PRIMARY KEY, namearabic TEXT, "
                + "nameenglish TEXT, meaning TEXT, meaningurdu TEXT, type TEXT, ayahcount INTEGER)");
        // Fifteen columns; the ayah insert binds thirteen of them and writes empty strings for
        // tafseer and words.
        db.execSQL("CREATE TABLE " + AYAH_TABLE + " (surahnumber INTEGER, ayahnumber INTEGER, ayahtextqalam TEXT, "
                + "ayahtextmuhammadi TEXT, ayahtextpdms TEXT, translation TEXT, translationusmani TEXT, "
                + "tafseer TEXT, words TEXT, surahname TEXT, ruku INTEGER, sajda INTEGER, parahnumber INTEGER, "
                + "rukuparahnumber INTEGER, rukusurahnumber INTEGER, PRIMARY KEY (surahnumber, ayahnumber))");
        try {
            importText(db);
        } catch (IOException | JSONException e) {
            // Wrapped as an unchecked exception so the failure can leave onCreate, whose signature
            // allows no checked exceptions.
            throw new IllegalStateException("Quran text assets could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void importText(SQLiteDatabase db) throws IOException, JSONException {
        JSONArray urdu = new JSONArray(readAsset("quran_ur.json"));
        JSONArray english = new JSONArray(readAsset("quran_en.json"));
        List<String> parahStarts = new ArrayList<>();
        Set<String> rukuEnds = new HashSet<>();
        Set<String> sajdas = new HashSet<>();
        // Each line is a keyword followed by whitespace-separated surah:ayah keys; a blank line or
        // an unknown keyword adds nothing.
        for (String line : readAsset("quran_meta.txt").split("\n")) {
            String[] tokens = line.trim().split("\\s+");
            List<String> values = new ArrayList<>();
            for (int i = 1; i < tokens.length; i++) values.add(tokens[i]);
            // Parah starts stay a list because a key's position gives its parah number; ruku ends
            // and sajdas only need a membership test.
            if (tokens[0].equals("parah")) parahStarts.addAll(values);
            else if (tokens[0].equals("ruku")) rukuEnds.addAll(values);
            else if (tokens[0].equals("sajda")) sajdas.addAll(values);
        }

        SQLiteStatement surahInsert = db.compileStatement("INSERT INTO " + SURAH_TABLE + " VALUES (?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement ayahInsert = db.compileStatement("INSERT INTO " + AYAH_TABLE
                + " VALUES (?, ?, ?, ?, ?, ?, ?, '', '', ?, ?, ?, ?, ?, ?)");
        // Parah stays 0 for any ayah before the first listed parah start; both ruku counters start
        // at 1.
        int parah = 0;
        int rukuInParah = 1;
        // Surah s of the English array is read alongside surah s of the first array, so both must
        // list surahs and verses in the same order; a shorter English array throws JSONException,
        // which onCreate rethrows.
        for (int s = 0; s < urdu.length(); s++) {
            JSONObject surah = urdu.getJSONObject(s);
            JSONObject surahEnglish = english.getJSONObject(s);
            int surahNumber = surah.getInt("id");
            String name = surah.getString("name");
            surahInsert.bindLong(1, surahNumber);
            surahInsert.bindString(2, name);
            surahInsert.bindString(3, surah.getString("transliteration"));
            surahInsert.bindString(4, surahEnglish.getString("translation"));
            surahInsert.bindString(5, surah.getString("translation"));
            surahInsert.bindString(6, surah.getString("type"));
            surahInsert.bindLong(7, surah.getInt("total_verses"));
            surahInsert.executeInsert();

            JSONArray verses = surah.getJSONArray("verses");
            JSONArray versesEnglish = surahEnglish.getJSONArray("verses");
            int rukuInSurah = 1;
            for (int a = 0; a < verses.length(); a++) {
                JSONObject verse = verses.getJSONObject(a);
                int ayahNumber = verse.getInt("id");
                String key = surahNumber + ":" + ayahNumber;
                // A start key sets the parah to its list position plus one, so the third listed
                // key gives parah 3, and it restarts the ruku count within the parah.
                if (parahStarts.contains(key)) {
                    parah = parahStarts.indexOf(key) + 1;
                    rukuInParah = 1;
                }
                boolean rukuEnd = rukuEnds.contains(key);
                String text = verse.getString("text");
                ayahInsert.bindLong(1, surahNumber);
                ayahInsert.bindLong(2, ayahNumber);
                ayahInsert.bindString(3, text);
                ayahInsert.bindString(4, text);
                ayahInsert.bindString(5, text);
                ayahInsert.bindString(6, verse.getString("translation"));
                // The same verse text fills all three script columns; column 6 takes the
                // translation from the first array and column 7 the translation at the same index
                // in the English array.
                ayahInsert.bindString(7, versesEnglish.getJSONObject(a).getString("translation"));
                ayahInsert.bindString(8, name);
                // The ruku number sits only on the ayah that ends the ruku, -1 elsewhere.
                ayahInsert.bindLong(9, rukuEnd ? rukuInSurah : -1);
                ayahInsert.bindLong(10, sajdas.contains(key) ? 1 : 0);
                ayahInsert.bindLong(11, parah);
                ayahInsert.bindLong(12, rukuInParah);
                // With ruku ends listed at 2:7 and 2:20, ayahs 2:1 to 2:7 get rukusurahnumber 1
                // and 2:7 also gets ruku 1, while 2:8 to 2:20 get 2; rukuInParah steps the same
                // way but restarts at parah starts, not at surah starts.
                ayahInsert.bindLong(13, rukuInSurah);
                ayahInsert.executeInsert();
                // Incrementing after the insert keeps the closing ayah inside the ruku it ends.
                if (rukuEnd) {
                    rukuInSurah++;
                    rukuInParah++;
                }
            }
        }
    }

    private String readAsset(String name) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8))) {
            char[] buffer = new char[65536];
            int read;
            while ((read = reader.read(buffer)) > 0) builder.append(buffer, 0, read);
        }
        return builder.toString();
    }
}
