/*
 * Exports the bookmarks, collections and notes into one JSON object, and merges such an object
 * back into the stored data. getBackupContent reads from PreferenceUtil, CollectionService and
 * NotesTextService and tags the result with a marker key. restoreBackup reads the chosen document
 * through the content resolver and checks that marker. It then merges bookmarks, collection items
 * and notes, in that order. Both methods catch every exception: export then yields an empty string
 * and restore yields false, and anything merged before the failure stays in place.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.net.Uri;

import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The backup is one JSON text: the three bookmark preference strings ("{a:b}#..."), the
 * collections with their items and the notes. Restoring adds only what is missing and deletes
 * nothing.
 */
public class BackupUtil {

    /**
     * Restore checks only that this key exists; the value 1 written with it is never read back.
     */
    private static final String BACKUP_MARKER = "quranBackup";

    public static String getBackupContent(Context context) {
        try {
            JSONObject backup = new JSONObject();
            // The marker goes in first, so restoreBackup can reject any other JSON file before it
            // writes anything.
            backup.put(BACKUP_MARKER, 1);
            backup.put("ayahBookmarks", PreferenceUtil.getAyahBookmarks(context));
            backup.put("surahMushafBookmarks", PreferenceUtil.getSurahMushafBookmarks(context));
            backup.put("parahMushafBookmarks", PreferenceUtil.getParahMushafBookmarks(context));

            CollectionService collectionService = new CollectionService();
            JSONArray collections = new JSONArray();
            // Each collection becomes an object with its name and an items array, in the order the
            // service returns them.
            for (String name : collectionService.getCollectionNames(context)) {
                JSONArray items = new JSONArray();
                for (CollectionItem item : collectionService.getCollectionItems(context, name)) {
                    // put drops a null value, so an unset number is simply absent.
                    items.put(new JSONObject().put("type", item.getType())
                            .put("surah", item.getSurahNumber()).put("ayah", item.getAyahNumber())
                            .put("parah", item.getParahNumber()).put("parahLocation", item.getParahLocation()));
                }
                collections.put(new JSONObject().put("name", name).put("items", items));
            }
            backup.put("collections", collections);

            JSONArray notes = new JSONArray();
            for (Note note : new NotesTextService().getAllNotes(context)) {
                notes.put(new JSONObject().put("surah", note.getSurahNumber()).put("ayah", note.getAyahNumber())
                        .put("heading", note.getHeading()).put("note", note.getNote())
                        .put("markedWords", note.getMarkedWords()));
            }
            backup.put("notes", notes);
            // toString(1) indents each level by one space; the output is still plain JSON that
            // restoreBackup parses.
            return backup.toString(1);
        } catch (Exception e) {
            // Any preference, service or JSON failure ends here, so an empty result means the
            // export failed.
            return "";
        }
    }

    /**
     * Returns false when the file cannot be read or is not a backup made by getBackupContent.
     * Existing bookmarks, collection items and notes are kept as they are; a note in the backup
     * is added only when that ayah has no note yet.
     */
    public static boolean restoreBackup(Context context, Uri uri) {
        try {
            StringBuilder content = new StringBuilder();
            // A missing or unreadable document throws here and is reported as false by the catch
            // below.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) content.append(line).append('\n');
            reader.close();

            // Content that is not a JSON object throws and makes restore return false.
            JSONObject backup = new JSONObject(content.toString());
            if (!backup.has(BACKUP_MARKER)) return false;

            // optString gives "" for a missing key; "".split("#") yields one empty entry, which
            // fails the brace check, so the stored bookmarks stay unchanged.
            PreferenceUtil.setAyahBookmarks(context, mergeBookmarks(PreferenceUtil.getAyahBookmarks(context), backup.optString("ayahBookmarks")));
            PreferenceUtil.setSurahMushafBookmarks(context, mergeBookmarks(PreferenceUtil.getSurahMushafBookmarks(context), backup.optString("surahMushafBookmarks")));
            PreferenceUtil.setParahMushafBookmarks(context, mergeBookmarks(PreferenceUtil.getParahMushafBookmarks(context), backup.optString("parahMushafBookmarks")));

            CollectionService collectionService = new CollectionService();
            // A backup without "collections" throws here, after the bookmarks are already merged,
            // and restore returns false.
            JSONArray collections = backup.getJSONArray("collections");
            for (int i = 0; i < collections.length(); i++) {
                JSONObject collection = collections.getJSONObject(i);
                JSONArray items = collection.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject json = items.getJSONObject(j);
                    CollectionItem item = new CollectionItem();
                    // "type" is required and throws when absent; numbers that export left out come
                    // back as null through getInteger.
                    item.setType(json.getInt("type"));
                    item.setSurahNumber(getInteger(json, "surah"));
                    item.setAyahNumber(getInteger(json, "ayah"));
                    item.setParahNumber(getInteger(json, "parah"));
                    item.setParahLocation(getInteger(json, "parahLocation"));
                    // Refused (false) when the collection already holds this exact item.
                    collectionService.addCollectionItem(context, collection.getString("name"), item);
                }
            }

            NotesTextService notesTextService = new NotesTextService();
            // A missing "notes" array throws after bookmarks and collection items are written.
            JSONArray notes = backup.getJSONArray("notes");
            for (int i = 0; i < notes.length(); i++) {
                JSONObject json = notes.getJSONObject(i);
                int surah = json.getInt("surah");
                int ayah = json.getInt("ayah");
                if (notesTextService.getCompleteNote(context, surah, ayah) != null) continue;
                Note note = new Note();
                note.setSurahNumber(surah);
                note.setAyahNumber(ayah);
                // The null fallback restores an absent heading, note or marked-words value as null
                // rather than as an empty string.
                note.setHeading(json.optString("heading", null));
                note.setNote(json.optString("note", null));
                note.setMarkedWords(json.optString("markedWords", null));
                notesTextService.saveNote(context, note);
            }
            return true;
        } catch (Exception e) {
            // Steps that finished before the failure are kept, so false does not mean that nothing
            // was changed.
            return false;
        }
    }

    /**
     * Mirrors the export, where a null number was left out; a key that is present but not a number
     * makes getInt throw.
     */
    private static Integer getInteger(JSONObject json, String key) throws Exception {
        return json.has(key) ? json.getInt(key) : null;
    }

    /**
     * Appends each "{a:b}" entry of the backup that the existing "{a:b}#..." string lacks.
     */
    private static String mergeBookmarks(String existing, String fromBackup) {
        // The merge starts from the existing string, so existing entries keep their order and new
        // ones go at the end.
        StringBuilder merged = new StringBuilder(existing);
        // Example: existing "{1:2}#" and backup "{1:2}#{3:4}#". The split gives "{1:2}" and
        // "{3:4}" (the trailing empty entry is dropped). "{1:2}#" is already present, so the
        // result is "{1:2}#{3:4}#". A repeated entry within the backup is skipped because it is
        // already appended.
        for (String entry : fromBackup.split("#")) {
            // The braces keep "{1:2}#" from matching inside "{11:2}#".
            if (entry.startsWith("{") && entry.endsWith("}") && merged.indexOf(entry + "#") < 0)
                merged.append(entry).append("#");
        }
        return merged.toString();
    }
}
