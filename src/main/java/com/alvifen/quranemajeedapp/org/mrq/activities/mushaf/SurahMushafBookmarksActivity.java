/*
 * Reads one bookmark string from preferences, parses it into MushafBookmark objects for a
 * RecyclerView, and writes it back whole on add or delete. openBookmark and deleteBookmark are
 * public View handlers that read a row's "number:scrollY" tag. The static addBookmark lets other
 * screens add entries without opening this list. getBookmarks and setBookmarks choose the surah or
 * parah preference from the parahMushaf flag, which every path passes along; the subclass sets it
 * in its constructor, before onCreate reads it.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.adapters.mushaf.MushafBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the surah mushaf bookmarks. They are kept in one preference string of "{surah:scrollY}#"
 * entries, the form AyahBookmarkUtil uses; the row tags are "surah:scrollY".
 * ParahMushafBookmarksActivity is the same screen for parah bookmarks.
 */
public class SurahMushafBookmarksActivity extends AppCompatActivity {

    private final Context context = this;

    /**
     * Set by ParahMushafBookmarksActivity. It picks the preference, the row label and the mushaf
     * that a bookmark opens.
     */
    protected boolean parahMushaf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_ayah_bookmarks);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(parahMushaf ? "Parah Bookmarks" : "Surah Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        loadBookmarks();
    }

    private void loadBookmarks() {
        List<MushafBookmark> bookmarkList = getBookmarkList(context, parahMushaf);
        // The info text is visible only when there are no bookmarks.
        findViewById(R.id.info_text).setVisibility(bookmarkList.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is set on each load, so a delete reloads the whole list from the stored
        // string.
        recyclerView.setAdapter(new MushafBookmarksRecyclerAdapter(context, bookmarkList, parahMushaf));
    }

    /**
     * Opens the mushaf at the bookmarked position; a tag of "2:1500" opens surah (or parah) 2
     * scrolled to 1500.
     */
    public void openBookmark(View view) {
        try {
            // Tag "2:1500" splits into "2" and "1500". A tag without ':' throws, and the catch
            // below ignores the tap.
            String[] numberScroll = view.getTag().toString().split(":");
            Intent intent;
            if (parahMushaf) {
                intent = new Intent(context, ParahMushafActivity.class);
                intent.putExtra("parahNumber", numberScroll[0]);
            } else {
                intent = new Intent(context, AyahMushafActivity.class);
                intent.putExtra("surahNumber", numberScroll[0]);
                // Surah bookmarks open at ayah 1 in surah mushaf mode; the scroll position then
                // moves the view.
                intent.putExtra("ayahNumber", "1");
                intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
            }
            // Both mushafs receive the offset as a String extra.
            intent.putExtra("scrollPosition", numberScroll[1]);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void deleteBookmark(View view) {
        try {
            // Rebuilds the stored form from the tag, e.g. "2:1500" becomes "{2:1500}#", which is
            // the exact text removed on confirm.
            final String bookmark = "{" + view.getTag().toString() + "}#";
            AlertDialog.Builder dialog = AyahUtil.getAlertDialog(context);
            dialog.setTitle("Delete Bookmark");
            dialog.setMessage("Are you sure?");
            dialog.setPositiveButton("YES", (dialog1, which) -> {
                // The string is read fresh when YES is pressed, not when the dialog opened, and
                // replace removes every copy of the entry.
                setBookmarks(context, parahMushaf, getBookmarks(context, parahMushaf).replace(bookmark, ""));
                dialog1.dismiss();
                loadBookmarks();
            });
            dialog.setNegativeButton("NO", (dialog12, which) -> dialog12.dismiss());
            dialog.create().show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void createBookmark(Context context, Integer surahNumber, int scrollY) {
        addBookmark(context, false, surahNumber, scrollY);
    }

    /**
     * The braces and '#' keep "{1:20}" from matching inside "{11:20}#", so a repeat is refused
     * exactly.
     */
    static void addBookmark(Context context, boolean parahMushaf, Integer number, int scrollY) {
        // Example: surah 2 at 1500 becomes "{2:1500}#". It is appended at the end, so the list
        // keeps creation order.
        String bookmark = "{" + number + ":" + scrollY + "}#";
        String bookmarks = getBookmarks(context, parahMushaf);
        if (bookmarks.contains(bookmark)) {
            Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
            return;
        }
        setBookmarks(context, parahMushaf, bookmarks + bookmark);
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
    }

    private static List<MushafBookmark> getBookmarkList(Context context, boolean parahMushaf) {
        List<MushafBookmark> list = new ArrayList<>();
        // Example: "{2:1500}#{3:40}#" splits into "{2:1500}" and "{3:40}", because split drops the
        // trailing empty piece.
        for (String s : getBookmarks(context, parahMushaf).split("#")) {
            // An empty preference leaves one empty piece, which is skipped.
            if (s.isEmpty()) continue;
            // Removing the braces leaves "2:1500", parsed to number 2 and scroll 1500. A piece
            // that is not two integers makes parseInt throw out of this method.
            String[] numberScroll = s.replace("{", "").replace("}", "").split(":");
            list.add(new MushafBookmark(Integer.parseInt(numberScroll[0]), Integer.parseInt(numberScroll[1])));
        }
        return list;
    }

    private static String getBookmarks(Context context, boolean parahMushaf) {
        return parahMushaf ? PreferenceUtil.getParahMushafBookmarks(context) : PreferenceUtil.getSurahMushafBookmarks(context);
    }

    private static void setBookmarks(Context context, boolean parahMushaf, String value) {
        if (parahMushaf) PreferenceUtil.setParahMushafBookmarks(context, value);
        else PreferenceUtil.setSurahMushafBookmarks(context, value);
    }
}
