/*
 * Lists the saved ayah bookmarks and lets the user open or delete them. onCreate applies the
 * stored theme, sets up the toolbar and fills a RecyclerView through loadBookmarks. loadBookmarks
 * runs again after every confirmed delete, so the list and the empty-state text follow what is in
 * storage. Opening a bookmark reads a "surah:ayah" key from the clicked view's tag and starts one
 * of two ayah screens, chosen by the layout setting. The theme read at creation is kept so
 * onRestart can rebuild the screen if the theme changed in the meantime.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import java.util.List;

public class AyahBookmarksActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Theme value captured in onCreate; onRestart compares the current preference against it.
     */
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that onRestart can later detect a theme change made on another screen.
        theme = PreferenceUtil.getTheme(context);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_ayah_bookmarks);
        loadToolbar();
        loadBookmarks();
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle("Quran Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The bookmark key comes from the clicked view's tag. Nothing is removed until the user
     * confirms, and then the list is rebuilt from storage. Any exception, such as a view without a
     * tag, is swallowed and no dialog appears.
     */
    public void deleteBookmark(View view) {
        try {
            //Prompt for confirmation
            final String bookmarkedAyah = view.getTag().toString();
            AlertDialog.Builder builder = AyahUtil.getAlertDialog(AyahBookmarksActivity.this);
            builder.setTitle("Delete Bookmark");
            builder.setMessage("Are you sure?");
            builder.setPositiveButton("YES", (dialog, which) -> {
                AyahBookmarkUtil.deleteBookmark(context, bookmarkedAyah);
                dialog.dismiss();
                loadBookmarks();
            });
            builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } catch (Exception ignored) {
        }
    }

    public void openBookmark(View view) {
        try {
            final String bookmarkedAyah = view.getTag().toString();
            // Splits the tag as "surah:ayah": "2:255" gives surah "2" and ayah "255". A tag
            // without a colon throws on index 1, the catch absorbs it, and nothing opens.
            String[] surahAyahNumbers = bookmarkedAyah.split(":");
            // The layout preference picks the slider screen or the list screen. Both get the
            // numbers as strings plus an "activity" extra naming this screen as the origin.
            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
            intent.putExtra("surahNumber", surahAyahNumbers[0]);
            intent.putExtra("ayahNumber", surahAyahNumbers[1]);
            intent.putExtra("activity", "bookmarks");
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (R.id.action_delete_all == id) {
            deleteAllBookmark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteAllBookmark() {
        try {
            // When nothing is stored, a toast is shown in place of the confirmation dialog.
            if (AyahBookmarkUtil.isAyahBookmarksEmpty(context))
                Toast.makeText(context, "No bookmarks!", Toast.LENGTH_SHORT).show();
            else {
                AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
                builder.setTitle("Delete All Bookmarks");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("YES", (dialog, which) -> {
                    AyahBookmarkUtil.deleteAllBookmark(context);
                    Toast.makeText(context, "All bookmarks deleted!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    loadBookmarks();
                });
                builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        String currentTheme = PreferenceUtil.getTheme(context);
        // If the theme changed while this screen was in the background, it finishes and restarts
        // with its own intent, so onCreate runs again and applies the new theme.
        if (!currentTheme.equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the list from storage each time, installing a new layout manager and adapter
     * instead of updating the old ones. The info text is visible only for an empty list: size 0
     * gives VISIBLE, and any entry hides it.
     */
    private void loadBookmarks() {
        List<AyahBookmark> bookmarkList = AyahBookmarkUtil.getBookmarkList(context);
        TextView infoText = findViewById(R.id.info_text);
        infoText.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
        infoText.setVisibility(bookmarkList.size() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AyahBookmarksRecyclerAdapter(context, bookmarkList));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose item ids onOptionsItemSelected dispatches on.
        getMenuInflater().inflate(R.menu.bookmarks_menu, menu);
        return true;
    }
}
