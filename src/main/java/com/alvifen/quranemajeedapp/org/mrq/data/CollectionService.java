/*
 * Stores named collections and their items in the user data database, opening a fresh
 * UserDataHelper for each call and closing it when the call ends. A collection is a row in
 * collections, and its items are rows in collection_items that point back to it by name.
 * addCollectionItem creates the name row on demand, so a collection is listed from its first item
 * on. deleteCollection removes the item rows before the name row.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the user's collections in the user data database. A collection is known by its
 * name; its items go with it when it is deleted.
 */
public class CollectionService {

    /**
     * Six placeholders, in the same order as the values array built in addCollectionItem: name,
     * type, surah, ayah, parah, parah location.
     */
    private static final String ITEM_MATCH = "collectionname = ? AND type = ? AND surahnumber = ? "
            + "AND ayahnumber = ? AND parahnumber = ? AND parahlocation = ?";

    /**
     * Collection names in the order they were created.
     */
    public List<String> getCollectionNames(Context context) {
        List<String> names = new ArrayList<>();
        // Ordering by rowid gives creation order, because adding an existing name is ignored and
        // the name keeps its first rowid; an empty table gives an empty list.
        try (UserDataHelper helper = new UserDataHelper(context);
             Cursor cursor = helper.getReadableDatabase().query("collections", new String[]{"name"},
                     null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    public List<CollectionItem> getCollectionItems(Context context, String name) {
        List<CollectionItem> items = new ArrayList<>();
        // Rows come back in id order, which with AUTOINCREMENT is the order the items were added;
        // an unknown name gives an empty list.
        try (UserDataHelper helper = new UserDataHelper(context);
             Cursor cursor = helper.getReadableDatabase().query("collection_items",
                     new String[]{"type", "surahnumber", "ayahnumber", "parahnumber", "parahlocation"},
                     "collectionname = ?", new String[]{name}, null, null, "id")) {
            while (cursor.moveToNext()) {
                CollectionItem item = new CollectionItem();
                item.setType(cursor.getInt(0));
                item.setSurahNumber(cursor.getInt(1));
                item.setAyahNumber(cursor.getInt(2));
                item.setParahNumber(cursor.getInt(3));
                item.setParahLocation(cursor.getInt(4));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Adds the item, creating the collection if it is new. Returns false if the same item is
     * already in that collection.
     */
    public boolean addCollectionItem(Context context, String name, CollectionItem item) {
        // The numbers are strings because queryNumEntries takes string arguments; INTEGER column
        // affinity makes "5" compare equal to a stored 5, so the duplicate check still matches.
        String[] values = {name, String.valueOf(item.getType()), number(item.getSurahNumber()),
                number(item.getAyahNumber()), number(item.getParahNumber()), number(item.getParahLocation())};
        try (UserDataHelper helper = new UserDataHelper(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A duplicate needs all six columns equal, so the same ayah with another type, or in
            // another collection, is still added.
            if (DatabaseUtils.queryNumEntries(db, "collection_items", ITEM_MATCH, values) > 0) return false;
            ContentValues collection = new ContentValues();
            collection.put("name", name);
            // Ignoring the conflict makes this a create-if-missing step and leaves an existing row
            // and its rowid as they were.
            db.insertWithOnConflict("collections", null, collection, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues row = new ContentValues();
            row.put("collectionname", name);
            row.put("type", item.getType());
            row.put("surahnumber", values[2]);
            row.put("ayahnumber", values[3]);
            row.put("parahnumber", values[4]);
            row.put("parahlocation", values[5]);
            return db.insert("collection_items", null, row) != -1;
        }
    }

    /**
     * Deletes the collection and its items; true if the collection existed.
     */
    public boolean deleteCollection(Context context, String name) {
        try (UserDataHelper helper = new UserDataHelper(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Items go first, then the name row; the result comes only from the second delete, so
            // items whose name has no collections row are removed but the call still reports
            // false.
            db.delete("collection_items", "collectionname = ?", new String[]{name});
            return db.delete("collections", "name = ?", new String[]{name}) > 0;
        }
    }

    /**
     * Maps null to "0" for the NOT NULL number columns; a null parah number is stored as 0 and
     * matched as 0, and it reads back as 0, not null.
     */
    private static String number(Integer value) {
        return value == null ? "0" : value.toString();
    }
}
