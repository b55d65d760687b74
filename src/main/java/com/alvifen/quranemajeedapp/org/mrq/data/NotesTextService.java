/*
 * Keeps at most one note per ayah in the notes table, whose primary key is the surah and ayah
 * pair. Every read goes through getNotes, which queries in surah then ayah order, builds Note
 * objects, and then fills in each note's surah name from the Quran text database through
 * AyahTextService. Writes open their own helper and close it when done.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the user's notes, one per ayah, in the user data database.
 */
public class NotesTextService {

    /**
     * This order fixes the cursor indexes 0 to 4 that getNotes reads.
     */
    private static final String[] COLUMNS = {"surahnumber", "ayahnumber", "heading", "note", "markedwords"};

    /**
     * The note of one ayah, or null when it has none.
     */
    public Note getCompleteNote(Context context, int surahNumber, int ayahNumber) {
        List<Note> notes = getNotes(context, "surahnumber = ? AND ayahnumber = ?",
                new String[]{String.valueOf(surahNumber), String.valueOf(ayahNumber)});
        // The key is unique, so the list holds zero notes or one.
        return notes.isEmpty() ? null : notes.get(0);
    }

    /**
     * A surah's notes keyed by ayah number, in ayah order; empty when there are none.
     */
    public Map<Integer, Note> getCompleteNotesBySurah(Context context, Integer surahNumber) {
        // LinkedHashMap keeps the ayah order of the query; a null surahNumber becomes the string
        // "null", matches no row, and gives an empty map.
        Map<Integer, Note> map = new LinkedHashMap<>();
        for (Note note : getNotes(context, "surahnumber = ?", new String[]{String.valueOf(surahNumber)})) {
            map.put(note.getAyahNumber(), note);
        }
        return map;
    }

    /**
     * Every note, in surah then ayah order.
     */
    public List<Note> getAllNotes(Context context) {
        return getNotes(context, null, null);
    }

    /**
     * Inserts the note, or replaces the one that ayah already has.
     */
    public void saveNote(Context context, Note note) {
        ContentValues values = new ContentValues();
        values.put("surahnumber", note.getSurahNumber());
        values.put("ayahnumber", note.getAyahNumber());
        values.put("heading", note.getHeading());
        values.put("note", note.getNote());
        values.put("markedwords", note.getMarkedWords());
        try (UserDataHelper helper = new UserDataHelper(context)) {
            // On a key clash, REPLACE deletes the row with the same surah and ayah and inserts
            // this one, so a second save for an ayah overwrites the first instead of failing.
            helper.getWritableDatabase().insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void deleteNote(Context context, int surahNumber, int ayahNumber) {
        try (UserDataHelper helper = new UserDataHelper(context)) {
            // Deleting for an ayah that has no note removes nothing and raises no error.
            helper.getWritableDatabase().delete("notes", "surahnumber = ? AND ayahnumber = ?",
                    new String[]{String.valueOf(surahNumber), String.valueOf(ayahNumber)});
        }
    }

    private List<Note> getNotes(Context context, String selection, String[] selectionArgs) {
        List<Note> notes = new ArrayList<>();
        try (UserDataHelper helper = new UserDataHelper(context);
             Cursor cursor = helper.getReadableDatabase().query("notes", COLUMNS, selection, selectionArgs,
                     null, null, "surahnumber, ayahnumber")) {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setSurahNumber(cursor.getInt(0));
                note.setAyahNumber(cursor.getInt(1));
                note.setHeading(cursor.getString(2));
                note.setNote(cursor.getString(3));
                note.setMarkedWords(cursor.getString(4));
                notes.add(note);
            }
        }
        // The surah name is looked up once per surah, for the note lists.
        AyahTextService ayahTextService = new AyahTextService();
        // Caches names for this call only: ten notes in two surahs cost two surah lookups, not
        // ten. The lookups run after the user database has been closed.
        Map<Integer, String> surahNames = new HashMap<>();
        for (Note note : notes) {
            if (!surahNames.containsKey(note.getSurahNumber())) {
                SurahInfo surahInfo = ayahTextService.getSurahInfoBySurah(context, note.getSurahNumber());
                surahNames.put(note.getSurahNumber(), surahInfo.getNameArabic());
            }
            note.setSurahName(surahNames.get(note.getSurahNumber()));
        }
        return notes;
    }
}
