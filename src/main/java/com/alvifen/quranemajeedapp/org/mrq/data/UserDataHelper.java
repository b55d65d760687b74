package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's notes and collections. They have a database file of their own, so rebuilding the
 * Quran text database (DatabaseHelper.deleteDatabase) never touches them. Absent item numbers are
 * stored as 0.
 */
class UserDataHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "user_data.db";

    UserDataHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes (surahnumber INTEGER NOT NULL, ayahnumber INTEGER NOT NULL, "
                + "heading TEXT, note TEXT, markedwords TEXT, PRIMARY KEY (surahnumber, ayahnumber))");
        db.execSQL("CREATE TABLE collections (name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE collection_items (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "collectionname TEXT NOT NULL, type INTEGER NOT NULL, surahnumber INTEGER NOT NULL, "
                + "ayahnumber INTEGER NOT NULL, parahnumber INTEGER NOT NULL, parahlocation INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
