/*
 * Keeps ayah bookmarks in a single preference string in which each entry is "{surah:ayah}"
 * followed by "#", for example "{2:255}#{1:1}#". createBookmark appends an entry after a duplicate
 * check, deleteBookmark removes one by text replacement and deleteAllBookmark clears the string.
 * getBookmarkList parses the string into AyahBookmark objects that carry a display label.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.widget.Toast;

import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AyahBookmarkUtil {
    public static boolean isAyahBookmarksEmpty(Context context) {
        String ayahBookmarks = PreferenceUtil.getAyahBookmarks(context);
        return TextUtil.isEmpty(ayahBookmarks);
    }

    public static void deleteAllBookmark(Context context) {
        PreferenceUtil.setAyahBookmarks(context, "");
    }

    public static List<AyahBookmark> getBookmarkList(Context context) {
        try {
            String ayahBookmarks = PreferenceUtil.getAyahBookmarks(context);
            // An empty string splits into one empty piece that fails parseInt, so the catch
            // returns an empty list; any malformed entry likewise discards the whole list.
            String[] arraySplit = ayahBookmarks.split("#");
            List<AyahBookmark> list = new ArrayList<>();
            AyahTextService ayahTextService = new AyahTextService();
            Map<Integer, SurahInfo> surahInfoMap = new HashMap<>();
            for (String s : arraySplit) {
                // "{2:255}" becomes "2:255" and then splits into "2" and "255".
                String[] strings = s.replace("{", "").replace("}", "").split(":");
                int surahNo = Integer.parseInt(strings[0]);
                int ayahNo = Integer.parseInt(strings[1]);
                // The map caches surah info, so each surah is looked up once per call.
                SurahInfo surahInfo = surahInfoMap.get(surahNo);
                if (surahInfo == null) {
                    surahInfo = ayahTextService.getSurahInfoBySurah(context, surahNo);
                    surahInfoMap.put(surahNo, surahInfo);
                }
                // Builds a fixed label around the surah's Arabic name, the surah number and the
                // ayah number.
                String formattedText = "\u0633\u0648\u0631\u06c3    " + surahInfo.getNameArabic() + "  " + surahNo
                        + "    \u0627\u0653\u06cc\u062a   \u0646\u0645\u0628\u0631  " + ayahNo;
                list.add(new AyahBookmark(surahNo, ayahNo, formattedText));
            }
            //sort list by surahNo asc
            Collections.sort(list, (o1, o2) -> o1.getSurahNumber() - o2.getSurahNumber());
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Expects "surah:ayah" without braces, such as "2:255"; a value that matches no entry leaves
     * the string unchanged.
     */
    public static void deleteBookmark(Context context, String bookmark) {
        try {
            String ayahBookmarks = PreferenceUtil.getAyahBookmarks(context);
            ayahBookmarks = ayahBookmarks.replace("{" + bookmark + "}" + "#", "");
            PreferenceUtil.setAyahBookmarks(context, ayahBookmarks);
        } catch (Exception e) {
        }
    }

    public static void createBookmark(Context context, Integer surahNo, Integer ayahNo) {
        String bookmark = "{" + surahNo + ":" + ayahNo + "}";
        String ayahBookmarks = PreferenceUtil.getAyahBookmarks(context);
        // A duplicate shows a toast, and nothing is saved.
        if (checkBookmarkExist(context, bookmark, ayahBookmarks)) return;
        PreferenceUtil.setAyahBookmarks(context, ayahBookmarks + bookmark + "#");
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
    }

    private static boolean checkBookmarkExist(Context context, String bookmark, String ayahBookmarks) {
        String[] arraySplit = ayahBookmarks.split("#");
        for (String s : arraySplit) {
            // Pieces still carry their braces, because split removes only the "#", which is why
            // the braced bookmark is compared.
            if (s.equals(bookmark)) {
                Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }
}
