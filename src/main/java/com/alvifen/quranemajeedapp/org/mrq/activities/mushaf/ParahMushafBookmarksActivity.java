package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import android.content.Context;

/**
 * Lists the parah mushaf bookmarks ("{parah:scrollY}#" entries); a bookmark opens
 * ParahMushafActivity at its position.
 */
public class ParahMushafBookmarksActivity extends SurahMushafBookmarksActivity {

    public ParahMushafBookmarksActivity() {
        parahMushaf = true;
    }

    public static void createBookmark(Context context, Integer parahNumber, int scrollY) {
        addBookmark(context, true, parahNumber, scrollY);
    }
}
