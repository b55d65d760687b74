/*
 * Robolectric tests that drive the surah mushaf, the Parah tab, the parah mushaf and their
 * bookmark lists through real activities. They check the intents each tap starts, the action bar
 * subtitle, toasts, scroll offsets and the positions PreferenceUtil stores. The helpers start
 * MainActivity on a bottom-navigation tab, tap a row or menu item, take the next started intent
 * with started() and build its target with open(). They idle the main looper after each step so
 * posted work has run before the asserts. Values saved by one screen, such as a bookmark or
 * last-read position, are read back by the next screen in the same test.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The surah mushaf, the Parah tab, the parah mushaf and the mushaf bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MushafTest {
    /**
     * Expected toast for a refused go-to-parah input; it must match the app's text character for
     * character.
     */
    private static final String INVALID = "Invalid Input: Enter Parah Number between 1 and 30";
    /**
     * Used to seed and read back the PreferenceUtil values the activities use.
     */
    private final Context context = AppTestHelper.context();

    /**
     * Runs everything already queued on the main looper, so work a click or setup posts (layout,
     * dialogs, toasts) has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the tab by its navigation menu id and idles so the tab's views exist before any
     * findViewById on it.
     */
    private static MainActivity startOnTab(int tab) {
        MainActivity main = AppTestHelper.startApp();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        idle();
        return main;
    }

    /**
     * Passes a null view and uses the row index as the id as well, so it only drives listeners
     * that act on the position.
     */
    private static void clickItem(Activity activity, int id, int position) {
        AdapterView<?> view = activity.findViewById(id);
        view.performItemClick(null, position, position);
    }

    /**
     * Takes the next recorded start from the shadow, so each call uses up one intent and calls
     * must follow the order of the starts. If nothing was started the intent is null and
     * getComponent throws.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() takes the activity to resumed; the returned controller lets a test pause it later so
     * the pause-time saving runs.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * The subtitle reads "Parah No. n" or "Surah No. n" and is how tests tell which part is shown;
     * the cast needs an AppCompatActivity.
     */
    private static String subtitle(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getSubtitle().toString();
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Its scrollY is the offset that bookmarks and last-read positions store.
     */
    private static ScrollView scroll(Activity activity) {
        return activity.findViewById(R.id.content_scroll);
    }

    private static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Taps surah n in the Mushaf tab's surah index and builds the surah mushaf it starts. */
    private static Activity openSurahMushaf(MainActivity main, int surah) {
        // Only laid-out rows have view holders, so the list is scrolled to adapter position surah
        // - 1 first; otherwise findViewHolderForAdapterPosition returns null and the click throws.
        RecyclerView surahs = main.findViewById(R.id.recycler_view);
        surahs.scrollToPosition(surah - 1);
        idle();
        surahs.findViewHolderForAdapterPosition(surah - 1).itemView.performClick();
        return open(AyahMushafActivity.class, started(main, AyahMushafActivity.class)).get();
    }

    /** Taps the mushaf text and picks option i of the dialog it shows. */
    private static void tapOption(Activity activity, int i) {
        // Option indexes differ by screen: in the parah mushaf 0 bookmarks, 2 saves manual last
        // read and 3 hides the toolbar; in the surah mushaf 1 saves last read and 2 hides the
        // toolbar.
        activity.findViewById(R.id.text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
        idle();
    }

    private static void goToParah(Activity activity, String input) {
        // Works on the latest dialog, so the go-to-parah dialog must already be open; the EditText
        // is found by searching its view tree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(input);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first EditText, or null when there is none, in which
     * case the caller's setText throws.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void parahTabOpensParahsLinksAndLastRead() {
        // Three distinct parah and offset pairs, so each last-read button's intent can be told
        // apart below.
        PreferenceUtil.setLastReadParahPositionAuto(context, 12, 400);
        PreferenceUtil.setLastReadParahPositionManual(context, 20, 50);
        PreferenceUtil.setLastReadParahTranslationMode(context, 7, 300);
        MainActivity main = startOnTab(R.id.navigation_parah);
        // One row per parah.
        assertEquals(30, ((AdapterView<?>) main.findViewById(R.id.parah_list)).getCount());

        // Row i opens parah i + 1, passed as a string extra: row 0 gives "1", row 29 gives "30".
        clickItem(main, R.id.parah_list, 0);
        assertEquals("1", started(main, ParahMushafActivity.class).getStringExtra("parahNumber"));
        clickItem(main, R.id.parah_list, 29);
        assertEquals("30", started(main, ParahMushafActivity.class).getStringExtra("parahNumber"));

        // Link 0 opens the parah bookmarks; link 1 resumes the translation-mode last read seeded
        // as parah 7 at 300.
        clickItem(main, R.id.links_gridview, 0);
        started(main, ParahMushafBookmarksActivity.class);
        clickItem(main, R.id.links_gridview, 1);
        Intent translation = started(main, ParahMushafActivity.class);
        assertEquals("7", translation.getStringExtra("parahNumber"));
        assertEquals("300", translation.getStringExtra("scrollPosition"));
        assertTrue(translation.hasExtra("translationMode"));

        // Auto and manual last read resume at different places: 12 at 400 and 20 at 50.
        main.findViewById(R.id.open_auto_last_read).performClick();
        Intent auto = started(main, ParahMushafActivity.class);
        assertEquals("12", auto.getStringExtra("parahNumber"));
        assertEquals("400", auto.getStringExtra("scrollPosition"));
        main.findViewById(R.id.open_manual_last_read).performClick();
        Intent manual = started(main, ParahMushafActivity.class);
        assertEquals("20", manual.getStringExtra("parahNumber"));
        assertEquals("50", manual.getStringExtra("scrollPosition"));
    }

    @Test
    public void parahMushafNextPreviousSwitchAndGoToParah() {
        MainActivity main = startOnTab(R.id.navigation_parah);
        clickItem(main, R.id.parah_list, 29);
        Activity parah = open(ParahMushafActivity.class, started(main, ParahMushafActivity.class)).get();
        assertEquals("Parah No. 30", subtitle(parah));
        // Next on parah 30 stays put and only toasts; previous then moves to 29.
        menu(parah, R.id.action_next_surah);
        assertEquals("You are reciting last parah", ShadowToast.getTextOfLatestToast());
        menu(parah, R.id.action_previous_surah);
        assertEquals("Parah No. 29", subtitle(parah));

        String arabic = text(parah);
        // The translation shows ayah numbers as "(1)"; switching back must give exactly the same
        // Arabic string.
        menu(parah, R.id.action_mushaf_switch);
        assertTrue(text(parah).contains("(1)"));
        assertFalse(text(parah).equals(arabic));
        menu(parah, R.id.action_mushaf_switch);
        assertEquals(arabic, text(parah));

        // Empty, 0 and 31 are refused and the dialog opens again; parah stays 29.
        menu(parah, R.id.action_jump);
        for (String input : new String[]{"", "0", "31"}) {
            // Each pass types into the dialog the previous refusal opened again, so the three
            // inputs go through successive dialogs.
            Dialog before = ShadowDialog.getLatestDialog();
            goToParah(parah, input);
            assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("Parah No. 29", subtitle(parah));
        // Scrolled down first so the jump can be seen to reset the offset to 0.
        scroll(parah).scrollTo(0, 800);
        assertTrue(scroll(parah).getScrollY() > 0);
        goToParah(parah, "1");
        assertEquals("Parah No. 1", subtitle(parah));
        assertEquals(0, scroll(parah).getScrollY());
        // Parah 1 is now shown, so previous is refused with a toast.
        menu(parah, R.id.action_previous_surah);
        assertEquals("You are reciting first parah", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parahMushafOptionsPositionsAndBookmarks() {
        MainActivity main = startOnTab(R.id.navigation_parah);
        clickItem(main, R.id.parah_list, 4);
        ActivityController<ParahMushafActivity> controller = open(ParahMushafActivity.class, started(main, ParahMushafActivity.class));
        Activity parah = controller.get();
        // The offset asked for can be clamped by the content height, so the real scrollY is read
        // back and used in every later expectation.
        scroll(parah).scrollTo(0, 600);
        int y = scroll(parah).getScrollY();
        assertTrue(y > 0);

        tapOption(parah, 0);
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        // Same parah and offset as before, so the bookmark is refused as a duplicate.
        tapOption(parah, 0);
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());
        // Manual last read is stored as a {parah, offset} string pair.
        tapOption(parah, 2);
        assertArrayEquals(new String[]{"5", "" + y}, PreferenceUtil.getLastReadParahPositionManual(context));
        tapOption(parah, 3);
        assertEquals(View.GONE, parah.findViewById(R.id.tool_bar).getVisibility());
        // Pausing saves the auto last read with the same pair.
        controller.pause();
        assertArrayEquals(new String[]{"5", "" + y}, PreferenceUtil.getLastReadParahPositionAuto(context));

        // Parah 15 at the same offset: deleting "5:y" must leave "{15:y}#".
        PreferenceUtil.setParahMushafBookmarks(context, "{15:" + y + "}#" + PreferenceUtil.getParahMushafBookmarks(context));
        clickItem(main, R.id.links_gridview, 0);
        Activity list = open(ParahMushafBookmarksActivity.class, started(main, ParahMushafBookmarksActivity.class)).get();
        RecyclerView rows = list.findViewById(R.id.recycler_view_bookmark);
        // The seeded parah 15 bookmark plus the one just made; row 1 is the parah 5 bookmark.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bookmark_name).performClick();
        Intent opened = started(list, ParahMushafActivity.class);
        assertEquals("5", opened.getStringExtra("parahNumber"));
        assertEquals("" + y, opened.getStringExtra("scrollPosition"));
        // The mushaf opened from a bookmark starts at the stored offset.
        assertEquals(y, scroll(open(ParahMushafActivity.class, opened).get()).getScrollY());

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_bookmark).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("{15:" + y + "}#", PreferenceUtil.getParahMushafBookmarks(context));
        // The list is looked up again after deletion and must have one row left.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view_bookmark)).getAdapter().getItemCount());
    }

    @Test
    public void surahMushafFromReadingMenuAndMushafTab() {
        MainActivity main = startOnTab(R.id.navigation_mushaf);
        // Surah 114 read from ayah 1; the reading menu's continuous-reading item starts the surah
        // mushaf.
        Intent read = new Intent(context, AyahViewActivity.class).putExtra("surahNumber", "114").putExtra("ayahNumber", "1");
        Activity view = open(AyahViewActivity.class, read).get();
        menu(view, R.id.action_read_continuous);
        Activity mushaf = open(AyahMushafActivity.class, started(view, AyahMushafActivity.class)).get();
        // Ayat 1..6 with their numbers; the placeholder ayah 0 is not shown.
        String arabic = text(mushaf);
        // Surah 114 has six ayat: markers for the first and last are present.
        assertTrue(arabic.contains("\uFD3F1\uFD3E") && arabic.contains("\uFD3F6\uFD3E"));
        assertFalse(arabic.contains("\uFD3F0\uFD3E"));
        // Next on surah 114 only toasts; previous moves to 113.
        menu(mushaf, R.id.action_next_surah);
        assertEquals("You are reciting last surah", ShadowToast.getTextOfLatestToast());
        menu(mushaf, R.id.action_previous_surah);
        assertEquals("Surah No. 113", subtitle(mushaf));
        menu(mushaf, R.id.action_mushaf_switch);
        // Surah 113's translation ends at "(5)" and has none of the Arabic number markers.
        assertTrue(text(mushaf).contains("(5)") && !text(mushaf).contains("\uFD3F"));

        // The reading view still shows surah 114, so translation mode opens its mushaf with ayat
        // up to "(6)".
        menu(view, R.id.action_translation_mode);
        Activity translation = open(AyahMushafActivity.class, started(view, AyahMushafActivity.class)).get();
        assertTrue(text(translation).contains("(6)") && !text(translation).contains("\uFD3F"));

        // Surah 1 has no placeholder: its first ayah is shown. Position kept on pause, restored
        // through the Mushaf tab's last-read button.
        RecyclerView surahs = main.findViewById(R.id.recycler_view);
        // Row 0 (surah 1) is already laid out, so no scrolling is needed.
        surahs.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<AyahMushafActivity> fatiha = open(AyahMushafActivity.class, started(main, AyahMushafActivity.class));
        assertTrue(text(fatiha.get()).contains("\uFD3F1\uFD3E"));
        scroll(fatiha.get()).scrollTo(0, 100);
        int y = scroll(fatiha.get()).getScrollY();
        // Pausing stores {"1", y} as auto last read; the Mushaf tab's button then reopens at y.
        fatiha.pause();
        assertArrayEquals(new String[]{"1", "" + y}, PreferenceUtil.getLastReadMushafPositionAuto(context));
        main.findViewById(R.id.open_auto_last_read).performClick();
        assertEquals(y, scroll(open(AyahMushafActivity.class, started(main, AyahMushafActivity.class)).get()).getScrollY());
    }

    @Test
    public void surahMushafOptionsAndBookmarks() {
        MainActivity main = startOnTab(R.id.navigation_mushaf);
        // Opens surah 18, long enough to scroll.
        Activity mushaf = openSurahMushaf(main, 18);
        assertEquals("Surah No. 18", subtitle(mushaf));
        scroll(mushaf).scrollTo(0, 700);
        int y = scroll(mushaf).getScrollY();
        assertTrue(y > 0);
        tapOption(mushaf, 0);
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        // Surah bookmarks are stored as "{surah:offset}#".
        assertEquals("{18:" + y + "}#", PreferenceUtil.getSurahMushafBookmarks(context));
        tapOption(mushaf, 1);
        assertArrayEquals(new String[]{"18", "" + y}, PreferenceUtil.getLastReadMushafPositionManual(context));
        tapOption(mushaf, 2);
        assertEquals(View.GONE, mushaf.findViewById(R.id.tool_bar).getVisibility());

        // On the Mushaf tab, link 0 opens the surah mushaf bookmarks.
        clickItem(main, R.id.links_gridview, 0);
        Activity list = open(SurahMushafBookmarksActivity.class, started(main, SurahMushafBookmarksActivity.class)).get();
        RecyclerView rows = list.findViewById(R.id.recycler_view_bookmark);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_name).performClick();
        Intent opened = started(list, AyahMushafActivity.class);
        assertEquals("18", opened.getStringExtra("surahNumber"));
        assertEquals(y, scroll(open(AyahMushafActivity.class, opened).get()).getScrollY());

        // Deleting the only bookmark leaves an empty string and shows the info text.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_bookmark).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", PreferenceUtil.getSurahMushafBookmarks(context));
        assertEquals(View.VISIBLE, list.findViewById(R.id.info_text).getVisibility());
    }

    @Test
    public void surahMushafAutoScrollGoesOnFromItsPlaceAtANewSpeed() {
        MainActivity main = startOnTab(R.id.navigation_mushaf);
        Activity mushaf = openSurahMushaf(main, 18);
        // Frames then run only as the clock moves, so the scroll can be seen part way.
        ShadowChoreographer.setPaused(true);
        // The same button starts and stops auto scroll: the first click hides the toolbar, the
        // second shows it again.
        View start = mushaf.findViewById(R.id.auto_scroll_button);
        start.performClick();
        // Ten one-second steps of clock time let the scroll move visibly.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, mushaf.findViewById(R.id.tool_bar).getVisibility());
        int y = scroll(mushaf).getScrollY();
        assertTrue(y > 0);
        // After a speed change the scroll must carry on from y rather than restart: with y = 500,
        // the offset 100 ms later must differ by less than 50.
        mushaf.findViewById(R.id.increment_scroll_speed_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(y + " then " + scroll(mushaf).getScrollY(), Math.abs(scroll(mushaf).getScrollY() - y) < y / 10);
        start.performClick();
        idle();
        assertEquals(View.VISIBLE, mushaf.findViewById(R.id.tool_bar).getVisibility());
    }
}
