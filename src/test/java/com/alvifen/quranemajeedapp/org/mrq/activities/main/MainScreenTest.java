/*
 * Exercises MainActivity under Robolectric through user actions: bottom-navigation tabs and back
 * handling, menu items, the settings screen, the surah index filter, surah taps, the links grid,
 * the go-to-ayah dialog and the last-read buttons. Most tests start the app with
 * AppTestHelper.startApp. They then read what the activity tried to launch from its shadow's next
 * started intent, checking the target class and string extras rather than running that screen.
 * Helpers lay views out at a fixed width so RecyclerView creates row holders, bind adapter rows by
 * hand to read the filtered surah numbers, and search view trees for dialog widgets.
 * PreferenceUtil is written directly to stage stored state and read back to check what settings
 * saved.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahSearchActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.fragments.BookmarksIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.fragments.SurahIndexFragment;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its menu, settings and the surah index, each driven from MainActivity as Splash opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric's application context; preferences and resources read through it are the same
     * ones the activities under test use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs every task already posted to the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View layout(View view, int height) {
        // RecyclerView creates and binds rows only after measure and layout. The 1080 width and
        // the given height decide which positions get holders; findViewHolderForAdapterPosition
        // returns null for rows outside that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    private static Fragment shown(MainActivity main) {
        // The fragment currently in frame_container, which is the selected tab's content.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static Intent started(Activity from, Class<?> type) {
        // Pops the next started intent, so each call sees a later launch. A missing launch fails
        // with a null dereference on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertSurahExtras(Intent intent, String surah, String ayah) {
        assertEquals(surah, intent.getStringExtra("surahNumber"));
        assertEquals(ayah, intent.getStringExtra("ayahNumber"));
    }

    private static void selectTab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        idle();
    }

    /** The surah numbers the index shows, read from its bound rows. */
    private static List<String> shownNumbers(RecyclerView list) {
        // Rows are created and bound outside the list's own layout, so every adapter position is
        // read whether or not it would fit on screen. View type 0 is passed for all rows.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            numbers.add(((TextView) holder.itemView.findViewById(R.id.surah_number)).getText().toString());
        }
        return numbers;
    }

    private static void clickLink(MainActivity main, int position) {
        GridView grid = shown(main).getView().findViewById(R.id.links_gridview);
        // performItemClick needs a row view; getView with a null convertView builds a fresh one
        // for that position. The row id is passed as 0.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // when none matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bottomNavigationLoadsEachTabWithItsTitleAndBackReturnsHome() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, AppTestHelper.startApp().getIntent()).setup();
        MainActivity main = controller.get();
        Toolbar toolbar = main.findViewById(R.id.tool_bar);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertTrue(shown(main) instanceof SurahIndexFragment);
        assertEquals(context.getString(R.string.app_name), toolbar.getTitle().toString());

        // tabs, fragments and titles line up index by index. The Mushaf tab also shows a
        // SurahIndexFragment.
        int[] tabs = {R.id.navigation_mushaf, R.id.navigation_collections, R.id.navigation_parah, R.id.navigation_bookmarks};
        List<Class<?>> fragments = Arrays.asList(SurahIndexFragment.class, CollectionsIndexFragment.class,
                ParahIndexFragment.class, BookmarksIndexFragment.class);
        String[] titles = {"Mushaf", "Collections", "Parah", "Bookmarks"};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(main, tabs[i]);
            assertEquals(fragments.get(i), shown(main).getClass());
            assertEquals(titles[i], toolbar.getTitle().toString());
        }
        // The Mushaf tab's index carries the two mushaf links, the Quran tab's the eight others.
        selectTab(main, R.id.navigation_mushaf);
        // Both index tabs use the same fragment class, so the link count (2 versus 8) is what
        // tells the Mushaf index from the Quran one.
        assertEquals(2, ((GridView) shown(main).getView().findViewById(R.id.links_gridview)).getCount());
        // A recreated screen stays on the Mushaf tab, with its links and title.
        controller.recreate();
        idle();
        main = controller.get();
        toolbar = main.findViewById(R.id.tool_bar);
        navigation = main.findViewById(R.id.navigation);
        assertEquals(2, ((GridView) shown(main).getView().findViewById(R.id.links_gridview)).getCount());
        assertEquals("Mushaf", toolbar.getTitle().toString());

        // The first back press from a non-home tab returns to the Quran tab instead of finishing.
        // Only the second one finishes the activity.
        main.onBackPressed();
        idle();
        assertEquals(R.id.navigation_quran, navigation.getSelectedItemId());
        assertEquals(context.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals(8, ((GridView) shown(main).getView().findViewById(R.id.links_gridview)).getCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainMenuOpensEachScreenOrDialog() {
        MainActivity main = AppTestHelper.startApp();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        started(main, SettingsActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_tajweed_rules);
        started(main, RulesActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_visit_website);
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // Only the scheme prefix of the website address is checked.
        assertTrue(website.getDataString().startsWith("http"));

        // Each introduction opens AboutActivity with its own title and text.
        int[] items = {R.id.action_app_introduction, R.id.action_author_introduction, R.id.action_tafseer_introduction};
        int[] texts = {R.string.about_app_text, R.string.about_author_text, R.string.about_tafseer_text};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(main, AboutActivity.class)).setup().get();
            assertEquals(context.getString(texts[i]), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
            // The inline title array lines up with items and texts by index.
            assertEquals(context.getString(new int[]{R.string.about_app_title, R.string.about_author_title,
                    R.string.about_tafseer_title}[i]), about.getSupportActionBar().getTitle().toString());
        }

        // Holds the last dialog shown before islamone, so assertNotSame proves a new dialog
        // opened.
        Dialog intro = ShadowDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.id.action_islamone);
        assertNotSame(intro, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main).clickMenuItem(R.id.action_jump);
        AlertDialog goTo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The "GO" positive button identifies the go-to dialog.
        assertEquals("GO", goTo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        goTo.dismiss();

        // Rate app opens the store app; without one it falls back to the store's web page.
        String store = "details?id=" + context.getPackageName();
        shadowOf(main).clickMenuItem(R.id.action_rate_app);
        assertEquals("market://" + store, shadowOf(main).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/" + store;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that no registered activity handles
        // throws. The market intent can then no longer launch, and only the web URL resolves,
        // through the fake browser entry.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_rate_app);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsStoreEachChoiceAndRestartTheMainScreen() {
        ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class, AppTestHelper.startApp().getIntent()).setup();
        MainActivity main = mainController.get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
        idle();

        ((Spinner) settings.findViewById(R.id.layout_spinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.arabic_font_size_spinner)).setSelection(30 - 12);
        ((Spinner) settings.findViewById(R.id.show_words_spinner)).setSelection(1);
        // AdapterView reports a new selection to its listener only during layout, so this layout
        // and idle are what deliver the three spinner choices. Font position 30 - 12 = 18 reads
        // back as 30 below.
        layout(settings.getWindow().getDecorView(), 1920);
        idle();
        assertEquals(Settings.Layout.LIST.toString(), PreferenceUtil.getLayout(context));
        assertEquals(30, (int) PreferenceUtil.getArabicTextFontSize(context));
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize returns pixels, so 30 sp is 30 times the scaled density.
        assertEquals(30 * density, ((TextView) settings.findViewById(R.id.text_demo)).getTextSize(), 0.01);
        assertEquals(Settings.AyahShowHide.HIDE.toString(), PreferenceUtil.getShowWords(context));
        // Hiding words also hides their options.
        assertEquals(View.GONE, settings.findViewById(R.id.words_options_layout).getVisibility());
        assertFalse(settings.isFinishing());

        // A new theme restarts the settings screen.
        ((Spinner) settings.findViewById(R.id.theme_spinner)).setSelection(Settings.Theme.getOptions().indexOf("Dark"));
        // Layout and idle again, to deliver the theme spinner's new selection.
        layout(settings.getWindow().getDecorView(), 1920);
        idle();
        assertEquals("Dark", PreferenceUtil.getTheme(context));
        // The settings screen finishes and starts a fresh copy of itself.
        assertTrue(settings.isFinishing());
        started(settings, SettingsActivity.class);

        // Back on the main screen, it restarts itself.
        mainController.pause().stop().restart().start().resume();
        assertTrue(main.isFinishing());
        started(main, MainActivity.class);
    }

    @Test
    public void filterKeepsSurahsByNumberOrEitherName() {
        MainActivity main = AppTestHelper.startApp();
        View index = shown(main).getView();
        EditText search = index.findViewById(R.id.editTextSearch);
        RecyclerView list = index.findViewById(R.id.recycler_view);
        // Unfiltered, the index holds all 114 surahs.
        assertEquals(114, list.getAdapter().getItemCount());

        search.setText("11");
        // Up to 114, the surah numbers containing 11 are 11 and 110 to 114, so exactly these six
        // show, in order.
        assertEquals(Arrays.asList("11", "110", "111", "112", "113", "114"), shownNumbers(list));
        SurahInfo yaseen = new AyahTextService().getSurahInfoBySurah(context, 36);
        // The upper-cased English name still matches, so the English match ignores case.
        search.setText(yaseen.getNameEnglish().toUpperCase());
        assertTrue(shownNumbers(list).contains("36"));
        search.setText(yaseen.getNameArabic());
        assertTrue(shownNumbers(list).contains("36"));
        search.setText("no such surah");
        // A term nothing matches leaves zero rows; clearing the field brings all 114 back.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(114, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingASurahOpensSliderListOrMushaf() {
        MainActivity main = AppTestHelper.startApp();
        // A height of 1200 lays out enough rows for positions 1 to 3 to have holders.
        RecyclerView list = (RecyclerView) layout(shown(main).getView().findViewById(R.id.recycler_view), 1200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is surah 2, and reading opens at ayah "1".
        assertSurahExtras(started(main, AyahViewActivity.class), "2", "1");

        // The layout preference is read at tap time, so the next tap opens the list screen with no
        // restart.
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertSurahExtras(started(main, AyahListActivity.class), "3", "1");

        selectTab(main, R.id.navigation_mushaf);
        list = (RecyclerView) layout(shown(main).getView().findViewById(R.id.recycler_view), 1200);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent mushaf = started(main, AyahMushafActivity.class);
        assertSurahExtras(mushaf, "4", "1");
        // On the Mushaf tab, position 3 is surah 4, and it opens the mushaf screen with the "Quran
        // by Surah" type.
        assertEquals("Quran by Surah", mushaf.getStringExtra("type"));
    }

    @Test
    public void linksGridOpensEachLinkOnBothTabs() {
        MainActivity main = AppTestHelper.startApp();
        // On the Quran tab, links 1 to 7 are exercised here; link 0, the go-to dialog, is covered
        // by the next test. On the Mushaf tab, only links 0 and 1 exist.
        clickLink(main, 1);
        assertEquals("quran", started(main, AyahSearchActivity.class).getStringExtra("source"));
        clickLink(main, 2);
        started(main, NotesViewActivity.class);
        clickLink(main, 3);
        AlertDialog backup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The backup dialog offers two list choices.
        assertEquals(2, backup.getListView().getCount());
        backup.dismiss();
        clickLink(main, 4);
        assertNotSame(backup, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickLink(main, 5);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        clickLink(main, 6);
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        clickLink(main, 7);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing is wrapped in a chooser; the wrapped intent is the SEND action.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        selectTab(main, R.id.navigation_mushaf);
        clickLink(main, 0);
        started(main, SurahMushafBookmarksActivity.class);
        clickLink(main, 1);
        assertEquals("Translation by Surah", started(main, AyahMushafActivity.class).getStringExtra("type"));
    }

    @Test
    public void goToAyahRefusesEmptyZeroAndTooLargeThenOpensAGoodOne() {
        MainActivity main = AppTestHelper.startApp();
        clickLink(main, 0);
        // The baseline count covers toasts shown before this point.
        int toasts = ShadowToast.shownToastCount();
        // Surah 1 has 7 ayat: an empty field, 0 and 8 are each refused with a message and a fresh dialog.
        for (String input : new String[]{"", "0", "8"}) {
            // Each attempt works on the latest dialog, since a refused input replaces the dialog
            // with a fresh one.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(input);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The pre-increment expects exactly one more toast per refused input.
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input: Enter Ayah Number between 1 and 7"));
            assertNotSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Spinner position 1 is surah 2, which has 286 ayat, so 286 is accepted. The false
        // argument skips animation.
        find(dialog.getWindow().getDecorView(), Spinner.class).setSelection(1, false);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("286");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertSurahExtras(started(main, AyahViewActivity.class), "2", "286");
    }

    @Test
    public void lastReadButtonsOpenTheSavedAyahOrMushafPosition() {
        MainActivity main = AppTestHelper.startApp();
        // Last read is staged as 2:255 for the automatic position and 3:10 for the manual one.
        PreferenceUtil.setLastReadAuto(context, 2, 255);
        PreferenceUtil.setLastReadManual(context, 3, 10);
        shown(main).getView().findViewById(R.id.open_auto_last_read).performClick();
        Intent auto = started(main, AyahViewActivity.class);
        assertSurahExtras(auto, "2", "255");
        // The automatic last-read intent carries FLAG_ACTIVITY_REORDER_TO_FRONT.
        assertTrue((auto.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        shown(main).getView().findViewById(R.id.open_manual_last_read).performClick();
        assertSurahExtras(started(main, AyahViewActivity.class), "3", "10");

        // Mushaf positions are stored as a surah and a scroll offset. The intents pass them as
        // strings, with the ayah always "1".
        PreferenceUtil.setLastReadMushafPositionAuto(context, 18, 2400);
        PreferenceUtil.setLastReadMushafPositionManual(context, 36, 120);
        selectTab(main, R.id.navigation_mushaf);
        shown(main).getView().findViewById(R.id.open_auto_last_read).performClick();
        Intent mushaf = started(main, AyahMushafActivity.class);
        assertSurahExtras(mushaf, "18", "1");
        assertEquals("2400", mushaf.getStringExtra("scrollPosition"));
        assertEquals("Quran by Surah", mushaf.getStringExtra("type"));
        shown(main).getView().findViewById(R.id.open_manual_last_read).performClick();
        mushaf = started(main, AyahMushafActivity.class);
        assertSurahExtras(mushaf, "36", "1");
        assertEquals("120", mushaf.getStringExtra("scrollPosition"));
    }
}
