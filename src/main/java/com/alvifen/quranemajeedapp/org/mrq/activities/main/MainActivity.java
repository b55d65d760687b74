/*
 * Hosts the main screen, where a bottom navigation bar swaps index fragments in and out of one
 * container and the toolbar title follows the tab shown. Each tab choice records the chosen
 * fragment and the Mushaf flag before loading it, because the title is worked out from those two
 * fields after every fragment swap. When the screen is returned to after settings was opened from
 * its menu, or after the stored theme has changed, it finishes and starts itself again so the new
 * settings apply. The public view handlers open or delete a collection or bookmark named by the
 * tapped view's tag, and a deletion rebuilds the matching index fragment so its list is loaded
 * again.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.fragments.BookmarksIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.SurahIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    private final Context context = this;
    private BottomNavigationView navigation;

    /**
     * Set only when settings is opened from the menu; onRestart reads it and clears it.
     */
    private boolean redirectFromSettings;
    /**
     * Theme stored in preferences when this instance was created, compared in onRestart to detect
     * a change made since.
     */
    private String theme;

    private Toolbar toolbar;

    /**
     * Kept as fields so the Collections and Bookmarks tabs reuse one instance each until a
     * deletion replaces it; the Parah tab gets a new fragment every time.
     */
    private Fragment bookmarksIndexFragment = new BookmarksIndexFragment();
    private Fragment surahIndexFragment = new SurahIndexFragment();
    private Fragment collectionsIndexFragment = new CollectionsIndexFragment();
    /**
     * Starts as the Quran list, so the first title set from onCreate is the app name.
     */
    private Fragment selectedFragment = surahIndexFragment;

    /**
     * True only while the Mushaf tab is shown, and checked before selectedFragment when the title
     * is chosen, since the Quran and Mushaf tabs both show a SurahIndexFragment.
     */
    private boolean mushafFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the theme is applied, so onRestart compares against exactly the theme this
        // instance was built with.
        theme = PreferenceUtil.getTheme(context);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_main);
        loadToolbar();
        handleBottomNavigation();
        MenuUtil.showIslamOneIntro(context, false);
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        updateToolBarTitle();
    }

    private void updateToolBarTitle() {
        if (mushafFragment) {
            toolbar.setTitle("Mushaf");
        } else {
            if (selectedFragment instanceof SurahIndexFragment) {
                toolbar.setTitle(getResources().getString(R.string.app_name));
            } else if (selectedFragment instanceof CollectionsIndexFragment) {
                toolbar.setTitle("Collections");
            } else if (selectedFragment instanceof ParahIndexFragment) {
                toolbar.setTitle("Parah");
            } else if (selectedFragment instanceof BookmarksIndexFragment) {
                toolbar.setTitle("Bookmarks");
            }
        }
    }


    private void handleBottomNavigation() {
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.navigation_quran);
        navigation.setBackgroundResource(R.drawable.shadow);
        // Loads the Quran tab directly, so the screen starts on it whether or not selecting the
        // item above ran the listener.
        loadFragment(surahIndexFragment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A recreated screen loads again the tab that the navigation bar has restored, in its own
        // mode and with its title, rather than keeping the Quran tab that onCreate loaded.
        if (savedInstanceState != null) {
            navigation.setSelectedItemId(navigation.getSelectedItemId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Cleared for every menu item so that only the settings item leaves it set for onRestart.
        redirectFromSettings = false;
        if (R.id.action_settings == id) {
            redirectFromSettings = true;
            Intent myIntent = new Intent(context, SettingsActivity.class);
            context.startActivity(myIntent);
            return true;
        } else {
            // Every other menu item is handed to MenuUtil; either way the item is reported as
            // handled.
            MenuUtil.handleMainMenuClick(context, id);
        }
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        boolean themeChanged = !PreferenceUtil.getTheme(context).equals(theme);
        // Coming back from settings restarts the screen even if nothing changed there; a theme
        // changed anywhere else also restarts it.
        if (redirectFromSettings || themeChanged) {
            redirectFromSettings = false;
            restartActivity();
        }
        // Cleared again when no restart happens, so a later return from another screen does not
        // trigger one.
        redirectFromSettings = false;
    }

    private void restartActivity() {
        // Finishes and relaunches with the same intent so the new instance runs onCreate again,
        // re-reading the theme and rebuilding every fragment.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ayah_menu_main, menu);
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private final BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            final int itemId = item.getItemId();

            // Reset first so that only the Mushaf branch leaves it true when loadFragment sets the
            // title.
            mushafFragment = false;

            if (R.id.navigation_quran == itemId) {
                // Quran and Mushaf each create a fresh SurahIndexFragment with the mode flag and
                // store it back in surahIndexFragment, the instance loadHomeFragment later
                // reloads.
                surahIndexFragment = new SurahIndexFragment(false);
                selectedFragment = surahIndexFragment;
                loadFragment(surahIndexFragment);
                return true;
            }
            else if (R.id.navigation_mushaf == itemId) {
                mushafFragment = true;
                surahIndexFragment = new SurahIndexFragment(true);
                selectedFragment = surahIndexFragment;
                loadFragment(surahIndexFragment);
                return true;
            }
            else if (R.id.navigation_collections == itemId) {
                // Collections and Bookmarks reuse their cached instances.
                selectedFragment = collectionsIndexFragment;
                loadFragment(collectionsIndexFragment);
                return true;
            } else if (R.id.navigation_parah == itemId) {
                ParahIndexFragment parahIndexFragment = new ParahIndexFragment();
                selectedFragment = parahIndexFragment;
                loadFragment(parahIndexFragment);
                return true;
            } else if (R.id.navigation_bookmarks == itemId) {
                selectedFragment = bookmarksIndexFragment;
                loadFragment(bookmarksIndexFragment);
                return true;
            }

            // An unknown item returns false, so the bar does not mark it selected.
            return false;
        }
    };

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes whatever fragment was in the container; the commit is scheduled rather
        // than run at once, but the title is updated straight away from selectedFragment.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
        updateToolBarTitle();
    }

    @Override
    public void onBackPressed() {
        // Back from any tab but Quran goes to the Quran tab instead of leaving the screen.
        if (R.id.navigation_quran != navigation.getSelectedItemId()) {
            loadHomeFragment();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void loadHomeFragment() {
        navigation.setSelectedItemId(R.id.navigation_quran);
        // Loads whatever instance surahIndexFragment holds at this moment.
        loadFragment(surahIndexFragment);
    }

    public void openCollection(View view) {
        try {
            // The tag holds the collection name, sent to CollectionsItemViewActivity as the "name"
            // extra; any exception, such as a null tag, ends the method without opening anything.
            String collectionName = view.getTag().toString();
            Intent myIntent = new Intent(context, CollectionsItemViewActivity.class);
            myIntent.putExtra("name", collectionName);
            context.startActivity(myIntent);
        } catch (Exception e) {

        }
    }

    public void deleteCollection(View view) {
        // Final because the YES listener reads it after this method has returned.
        final String collectionName = view.getTag().toString();
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Delete Collection");
        alertDialog.setMessage("The items added in this collection will also be deleted." +
                "\n\n" + "Are you sure?");
        alertDialog.setPositiveButton("YES",
                (dialog, which) -> {
                    // The boolean result only picks the toast text; the list is reloaded either
                    // way.
                    boolean response = new CollectionService().deleteCollection(context, collectionName);
                    String text = response ? "Collection deleted" : "Error deleting collection";
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    // A new fragment replaces the cached one, so the Collections tab builds its
                    // list again without the deleted entry.
                    collectionsIndexFragment = new CollectionsIndexFragment();
                    selectedFragment = collectionsIndexFragment;
                    loadFragment(collectionsIndexFragment);
                });
        alertDialog.setNegativeButton("NO",
                (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }

    public void openBookmark(View view) {
        try {
            // The tag is expected as surah and ayah joined by a colon: "2:255" sends surah "2" and
            // ayah "255" as string extras. A tag without a colon makes arr[1] throw, which is
            // caught, so nothing opens.
            String[] arr = view.getTag().toString().split(":");
            // The slider layout setting picks AyahViewActivity; otherwise AyahListActivity opens.
            Class<?> selectedClass = Settings.Layout.isSliderLayout(context) ?
                    AyahViewActivity.class : AyahListActivity.class;
            Intent intent = new Intent(context, selectedClass);
            intent.putExtra("surahNumber", arr[0]);
            intent.putExtra("ayahNumber", arr[1]);
            // Tells the opened screen that it was reached from bookmarks.
            intent.putExtra("activity", "bookmarks");
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void deleteBookmark(View view) {
        try {
            // The tag holds the key handed to AyahBookmarkUtil.deleteBookmark; it is read before
            // the dialog so the YES listener can use it.
            String bookmarkKey = view.getTag().toString();
            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(this);
            alertDialog.setTitle("Delete Bookmark");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES",
                    (dialog, which) -> {
                        AyahBookmarkUtil.deleteBookmark(context, bookmarkKey);
                        dialog.dismiss();
                        // Only on YES, a new fragment replaces the cached one so the Bookmarks tab
                        // shows its list without the removed entry.
                        bookmarksIndexFragment = new BookmarksIndexFragment();
                        selectedFragment = bookmarksIndexFragment;
                        loadFragment(bookmarksIndexFragment);
                    });
            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
            alertDialog.create().show();
        } catch (Exception e) {

        }
    }
}
