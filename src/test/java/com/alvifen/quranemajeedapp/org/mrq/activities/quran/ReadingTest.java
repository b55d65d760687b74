/*
 * Robolectric tests drive the reading screens the way a user would, starting from the main screen
 * built fresh in setUp. openSurah taps a row of the surah index and follows the activity it
 * starts. The layout preference saved beforehand decides whether that is the slider
 * (AyahViewActivity) or the list (AyahListActivity). Each test then works through menu items,
 * dialogs and views, and checks what they show, copy, share and save against AyahTextService and
 * PreferenceUtil. The dialog helpers act on ShadowDialog's latest dialog, so they must run right
 * after the action that opens it. idle() flushes posted main-looper work before state is read.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The reading screens, opened from the surah index as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * The same context backs the app, and the service reads the same data, so expected texts come
     * from the source the screens use.
     */
    private final Context context = AppTestHelper.context();
    private final AyahTextService service = new AyahTextService();
    private MainActivity main;

    @Before
    public void setUp() {
        // A new main screen is started before every test; openSurah and the tajweed-rules check
        // tap its index and menu.
        main = AppTestHelper.startApp();
    }

    /** Taps surah n in the main screen's surah index and builds the screen it starts. */
    private <T extends Activity> T openSurah(int surah, Class<T> type) {
        // The surah index is zero-based, so surah n sits at adapter position n - 1, for example
        // surah 114 at 113.
        RecyclerView index = main.findViewById(R.id.recycler_view);
        // RecyclerView binds holders only for laid-out positions, so scrolling and idling come
        // first; otherwise findViewHolderForAdapterPosition returns null.
        index.scrollToPosition(surah - 1);
        idle();
        index.findViewHolderForAdapterPosition(surah - 1).itemView.performClick();
        return AppTestHelper.follow(main, type);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper so layout, clicks and posted callbacks
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // The cast holds only when the most recent dialog is an androidx AlertDialog, so callers
        // open one just before.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The nth view of the type under root, in layout order. */
    private static <T extends View> T find(View root, Class<T> type, int nth) {
        // Collects matches in pre-order, depth first, root included, so nth is a zero-based index
        // in layout order; too few matches throws IndexOutOfBoundsException.
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.get(nth);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        // The instanceof test in the loop condition stops the loop at once for leaf views, which
        // have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Types into the latest dialog's number field and presses GO. */
    private static void enter(String number) {
        AlertDialog dialog = dialog();
        // The first EditText in the dialog's window is the number field; GO is the positive
        // button.
        find(dialog.getWindow().getDecorView(), EditText.class, 0).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void chooseItem(String label) {
        AlertDialog dialog = dialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            // Item text may carry the check-mark prefix shown here, so it is removed before
            // comparing with the plain label.
            if (dialog.getListView().getItemAtPosition(i).toString().replace("✓  ", "").equals(label)) {
                // No row view is passed; position and id are both i, which is enough for the
                // dialog's item listener.
                dialog.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // An absent label fails the test rather than silently clicking nothing.
        throw new AssertionError("no item " + label);
    }

    private View currentPage(ViewPager pager) {
        // Asks the adapter for the fragment at the current item; its view is null if the fragment
        // has not been created yet.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return fragment.getView();
    }

    /** Scrolls the list to the position and returns its row. */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        idle();
        // Same scroll, idle, then look up order as openSurah, since only bound positions have
        // holders.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Reads the first item of the primary clip, so it fails with an exception if nothing has
        // been copied yet.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    private static ForegroundColorSpan[] colours(View row) {
        // The cast assumes the ayah text was set as spanned text; with no colouring the returned
        // array is empty.
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.ayah_text)).getText();
        return text.getSpans(0, text.length(), ForegroundColorSpan.class);
    }

    @Test
    public void sliderShowsOnePagePerAyahAndSavesLastRead() {
        // Surah 1 has 7 ayat, and the pager is reversed: page index = count - ayah, so ayah 1 is
        // page 6 and ayah 7 page 0.
        AyahViewActivity slider = openSurah(1, AyahViewActivity.class);
        ViewPager pager = slider.findViewById(R.id.pager);
        String name = service.getSurahInfoBySurah(context, 1).getNameArabic();
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(6, pager.getCurrentItem());
        // Page titles are the Arabic surah name, three spaces, then the ayah number.
        assertEquals(name + "   1", pager.getAdapter().getPageTitle(6));
        assertEquals(name + "   7", pager.getAdapter().getPageTitle(0));
        View page = currentPage(pager);
        Ayah first = service.getAyah(context, 1, 1);
        // All text columns hold the same raw text; a non-sajda ayah shows it without a sajda label.
        assertEquals(first.getAyahTextForShare().trim(), text(page, R.id.ayah_text));
        assertEquals(first.getTranslation(), text(page, R.id.ayah_translation));
        assertEquals(View.GONE, page.findViewById(R.id.start_card).getVisibility());

        // Page 2 is ayah 7 - 2 = 5, so settling there saves last read as "1:5".
        pager.setCurrentItem(2);
        idle();
        assertEquals("1:5", PreferenceUtil.getLastReadAuto(context));

        // Next surah opens surah 2 at ayah 1, with the Bismillah card on its first page.
        shadowOf(slider).clickMenuItem(R.id.action_go_to_next_surah);
        AyahViewActivity next = AppTestHelper.follow(slider, AyahViewActivity.class);
        // Moving to the next surah finishes the current slider instead of stacking it.
        assertTrue(slider.isFinishing());
        pager = next.findViewById(R.id.pager);
        // Surah 2 has 286 pages; its ayah 1 is page 286 - 1 = 285, where the surah opens.
        assertEquals(286, pager.getAdapter().getCount());
        assertEquals(service.getSurahInfoBySurah(context, 2).getNameArabic() + "   1", pager.getAdapter().getPageTitle(285));
        assertEquals(View.VISIBLE, currentPage(pager).findViewById(R.id.start_card).getVisibility());
    }

    @Test
    public void listShowsBismillahCardAndAyahRowsAndSavesLastRead() {
        // Saved before the tap, so the index opens the list activity instead of the slider.
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        AyahListActivity list = openSurah(2, AyahListActivity.class);
        RecyclerView rows = list.findViewById(R.id.ayah_recycler_view);
        // One Bismillah card at position 0 plus 286 ayah rows, so ayah n sits at position n.
        assertEquals(287, rows.getAdapter().getItemCount());
        View card = row(rows, 0);
        assertEquals(context.getString(R.string.bismillah), text(card, R.id.ayah_text));
        // The card reuses the row layout but hides the ayah number.
        assertEquals(View.GONE, card.findViewById(R.id.ayah_number).getVisibility());
        View row = row(rows, 1);
        assertEquals("1", text(row, R.id.ayah_number));
        assertEquals(service.getAyah(context, 2, 1).getAyahTextForShare().trim(), text(row, R.id.ayah_text));
        assertEquals(service.getAyah(context, 2, 1).getTranslation(), text(row, R.id.ayah_translation));

        ((LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        idle();
        // After scrolling to position 5 (ayah 5), using this menu item leaves last read at "2:5".
        shadowOf(list).clickMenuItem(R.id.action_change_ruku_parah_info);
        assertEquals("2:5", PreferenceUtil.getLastReadAuto(context));
    }

    @Test
    public void menuGoToAyahAndRukuRefuseOutOfRangeInput() {
        AyahViewActivity slider = openSurah(2, AyahViewActivity.class);
        ViewPager pager = slider.findViewById(R.id.pager);

        shadowOf(slider).clickMenuItem(R.id.action_goto_ayah);
        // 0 is below the range, so only a toast results and the dialog stays the latest one for
        // the next entry.
        enter("0");
        assertEquals("Invalid Input. Please Enter Ayah Number Between 1 and 286", ShadowToast.getTextOfLatestToast());
        // 287 is past the end, so the pager stays on page 285, ayah 1.
        enter("287");
        assertEquals(285, pager.getCurrentItem());
        enter("255");
        // Ayah 255 maps to page 286 - 255 = 31.
        assertEquals(286 - 255, pager.getCurrentItem());

        // The map's size is the ruku count; entering ruku 3 is checked against key 2, whose value
        // plus one is the page's ayah.
        Map<Integer, Integer> rukus = service.getRukuInformation(context, 2);
        shadowOf(slider).clickMenuItem(R.id.action_goto_ruku);
        enter("0");
        assertEquals("Invalid Input. Please enter ruku number between 1 and " + rukus.size(), ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next check see only the toast from the next entry.
        ShadowToast.reset();
        // One past the ruku count is refused as well as 0.
        enter(String.valueOf(rukus.size() + 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input"));
        enter("3");
        assertEquals(286 - (rukus.get(2) + 1), pager.getCurrentItem());

        // The list screen keeps the same rules.
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        // The main screen is still alive, so its index can open surah 2 again, now in list layout.
        AyahListActivity list = openSurah(2, AyahListActivity.class);
        shadowOf(list).clickMenuItem(R.id.action_goto_ayah);
        ShadowToast.reset();
        // 300 exceeds 286 ayat and is refused in the list too.
        enter("300");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input"));
        enter("20");
        RecyclerView rows = list.findViewById(R.id.ayah_recycler_view);
        idle();
        // Ayah 20 is position 20 because the Bismillah card takes position 0.
        assertEquals(20, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void menuViewModeLayoutToggleAndScreens() {
        // Surah 114 is the last, so next-surah only warns and the slider keeps running.
        AyahViewActivity slider = openSurah(114, AyahViewActivity.class);
        ViewPager pager = slider.findViewById(R.id.pager);
        shadowOf(slider).clickMenuItem(R.id.action_go_to_next_surah);
        assertEquals("You are viewing last surah", ShadowToast.getTextOfLatestToast());
        assertFalse(slider.isFinishing());

        shadowOf(slider).clickMenuItem(R.id.action_select_view_mode);
        // Choosing the QURAN mode saves it and hides the translation on the current page.
        chooseItem(Settings.ViewMode.QURAN.toString());
        assertEquals(Settings.ViewMode.QURAN.toString(), PreferenceUtil.getViewMode(context));
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.ayah_translation).getVisibility());
        shadowOf(slider).clickMenuItem(R.id.action_change_words);
        assertEquals("Word by Word translation can not be selected in Quran only view mode", ShadowToast.getTextOfLatestToast());
        // The word-by-word request is refused with a toast and leaves the word setting on.
        assertTrue(Settings.AyahShowHide.showWords(context));

        int ruku = currentPage(pager).findViewById(R.id.ruku_text).getVisibility();
        shadowOf(slider).clickMenuItem(R.id.action_change_ruku_parah_info);
        idle();
        // The ruku/parah toggle flips the ruku line's visibility, whichever state it started in.
        assertNotEquals(ruku, currentPage(pager).findViewById(R.id.ruku_text).getVisibility());

        // Each row is a menu item, the activity it must start, and the expected "type" extra, null
        // when the screen gets none.
        Object[][] screens = {
                {R.id.action_surah_introduction, AyahIntroActivity.class, null},
                {R.id.notes_manager, NoteHeadingsViewActivity.class, null},
                {R.id.search_surah, AyahSearchActivity.class, null},
                {R.id.action_read_continuous, AyahMushafActivity.class, Settings.Mushaf.QURAN_SURAH.toString()},
                {R.id.action_translation_mode, AyahMushafActivity.class, Settings.Mushaf.TRANSLATION_SURAH.toString()},
                {R.id.action_settings, SettingsActivity.class, null}};
        for (Object[] screen : screens) {
            shadowOf(slider).clickMenuItem((Integer) screen[0]);
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // intent its own click started.
            Intent intent = shadowOf(slider).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            // Settings is the one screen not told which surah is open.
            if (screen[1] != SettingsActivity.class) {
                assertEquals("114", intent.getStringExtra("surahNumber"));
            }
            assertEquals(screen[2], intent.getStringExtra("type"));
        }

        shadowOf(slider).clickMenuItem(R.id.action_change_theme);
        chooseItem(Settings.Theme.NIGHT.toString());
        assertEquals(Settings.Theme.NIGHT.toString(), PreferenceUtil.getTheme(context));
        // Changing theme finishes the slider so it can be started again with the new theme.
        assertTrue(slider.isFinishing());
        AyahViewActivity themed = AppTestHelper.follow(slider, AyahViewActivity.class);

        shadowOf(themed).clickMenuItem(R.id.action_change_layout);
        // Toggling layout from the slider saves list layout and starts the list at the same surah.
        assertFalse(Settings.Layout.isSliderLayout(context));
        Intent intent = shadowOf(themed).getNextStartedActivity();
        assertEquals(AyahListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("114", intent.getStringExtra("surahNumber"));
    }

    @Test
    public void shareMultipleAyatRefusesReversedRange() {
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        AyahListActivity list = openSurah(1, AyahListActivity.class);
        shadowOf(list).clickMenuItem(R.id.action_share_multiple);
        // Option 0 with a reversed range (5 to 3) is refused, and the dialog stays open, so the
        // next shareRange reuses it without reopening the menu.
        shareRange(5, 3, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Input"));

        shareRange(2, 3, 2); // Copy Arabic with translation
        Ayah second = service.getAyah(context, 1, 2), third = service.getAyah(context, 1, 3), fourth = service.getAyah(context, 1, 4);
        String copied = clipboard();
        assertTrue(copied.contains(Settings.ArabicFont.getSelectedArabicFontEnum(context)
                .formatForShare(2, second.getAyahTextForShare(), false, false).trim()));
        assertTrue(copied.contains("(3) " + third.getTranslation()));
        // Ayah 4's translation is absent, so the range 2 to 3 is inclusive at both ends and stops
        // there.
        assertFalse(copied.contains(fourth.getTranslation()));

        shadowOf(list).clickMenuItem(R.id.action_share_multiple);
        shareRange(7, 7, 1); // Share translation only
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // Sharing goes through a chooser whose EXTRA_INTENT wraps the send intent holding the
        // text.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("(7) " + service.getAyah(context, 1, 7).getTranslation()));
        // With option 1, ayah 7's translation is present and its Arabic is not.
        assertFalse(shared.contains(service.getAyah(context, 1, 7).getAyahTextForShare()));
    }

    /**
     * The dialog's first EditText takes the first ayah, the second the last, and the spinner index
     * picks the share option.
     */
    private void shareRange(int first, int last, int option) {
        AlertDialog dialog = dialog();
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, 0).setText(String.valueOf(first));
        find(root, EditText.class, 1).setText(String.valueOf(last));
        find(root, Spinner.class, 0).setSelection(option);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void introductionPagesCopyAndFullScreen() {
        AyahViewActivity slider = openSurah(2, AyahViewActivity.class);
        shadowOf(slider).clickMenuItem(R.id.action_surah_introduction);
        AyahIntroActivity intro = AppTestHelper.follow(slider, AyahIntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        // Surah 2 needs at least one introduction page for the checks below.
        int pages = service.getIntroBySurahNumber(context, "2").size();
        assertTrue(pages > 0);
        assertEquals(pages, pager.getAdapter().getCount());
        // The intro pager is also reversed: the last index is the first introduction page.
        assertEquals(pages - 1, pager.getCurrentItem());

        // The click listener sits on the intro text's parent card, not on the text itself.
        View card = (View) currentPage(pager).findViewById(R.id.intro).getParent();
        card.performClick();
        chooseItem("Copy Surah Introduction");
        assertEquals("Surah Introduction copied", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard().contains(service.getIntroBySurahNumber(context, "2").get(0).getHeading()));
        // Copied text has no "<", so markup in the introductions is stripped.
        assertFalse(clipboard().contains("<"));
        // Each later heading follows a blank line and stands on its own line.
        assertTrue(clipboard().contains("\n\n" + service.getIntroBySurahNumber(context, "2").get(1).getHeading() + "\n"));

        card.performClick();
        chooseItem("Toggle Full Screen");
        assertEquals(View.GONE, intro.findViewById(R.id.tool_bar).getVisibility());
        // Full screen both hides the toolbar and sets the window's FLAG_FULLSCREEN.
        assertTrue((intro.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void tajweedColoursShownOnlyWhenOnAndRulesListed() {
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        // Position 3 is ayah 2:3, after the Bismillah card.
        AyahListActivity list = openSurah(2, AyahListActivity.class);
        RecyclerView rows = list.findViewById(R.id.ayah_recycler_view);
        // Ayah 2:3 has a ghunna (meem with shadda) and a qalqalah (qaf with sukun).
        assertEquals(0, colours(row(rows, 3)).length);

        shadowOf(list).clickMenuItem(R.id.action_change_tajweed);
        idle();
        // The text is read once, before the loop, only to resolve each span's start and end into
        // the coloured letters.
        Spanned text = (Spanned) ((TextView) row(rows, 3).findViewById(R.id.ayah_text)).getText();
        int ghunna = TextUtil.TajweedRule.GHUNNA.getColor(context);
        int qalqalah = TextUtil.TajweedRule.QALQALAH.getColor(context);
        // Each flag becomes true only if some span has that rule's colour over exactly the
        // expected letters.
        boolean ghunnaOnMeem = false, qalqalahOnQaf = false;
        for (ForegroundColorSpan span : colours(row(rows, 3))) {
            String coloured = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            ghunnaOnMeem |= span.getForegroundColor() == ghunna && coloured.equals("\u0645\u0651\u064e");
            qalqalahOnQaf |= span.getForegroundColor() == qalqalah && coloured.equals("\u0642\u06e1");
        }
        assertTrue(ghunnaOnMeem);
        assertTrue(qalqalahOnQaf);

        // A second toggle turns colouring off again, so the row has no spans.
        shadowOf(list).clickMenuItem(R.id.action_change_tajweed);
        idle();
        assertEquals(0, colours(row(rows, 3)).length);

        // The rules screen is opened from the main screen's menu, which is still running.
        shadowOf(main).clickMenuItem(R.id.action_tajweed_rules);
        RulesActivity rules = AppTestHelper.follow(main, RulesActivity.class);
        LinearLayout layout = rules.findViewById(R.id.rules_layout);
        for (TextUtil.TajweedRule rule : TextUtil.TajweedRule.values()) {
            boolean listed = false;
            for (int i = 0; i < layout.getChildCount(); i++) {
                TextView view = (TextView) layout.getChildAt(i);
                // A rule counts as listed when one child TextView shows its name in its own
                // colour; every child is cast to TextView.
                listed |= view.getText().toString().equals(rule.toString()) && view.getCurrentTextColor() == rule.getColor(context);
            }
            assertTrue(rule.toString(), listed);
        }
    }

    @Test
    public void autoScrollSpeedIsClampedAndStopReopensAtLastRead() {
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        AyahListActivity list = openSurah(2, AyahListActivity.class);
        View faster = list.findViewById(R.id.increment_scroll_speed_button);
        View slower = list.findViewById(R.id.decrement_scroll_speed_button);
        View start = list.findViewById(R.id.auto_scroll_button);
        // Seven presses must end at 5, and twelve presses from 5 would reach -7 if there were no
        // lower limit at -5.
        for (int i = 0; i < 7; i++) faster.performClick();
        assertEquals(5, (int) PreferenceUtil.getAyahAutoScrollSpeed(context));
        for (int i = 0; i < 12; i++) slower.performClick();
        assertEquals(-5, (int) PreferenceUtil.getAyahAutoScrollSpeed(context));

        start.performClick();
        // The button's first TextView shows Stop with the current speed while scrolling runs, and
        // the toolbar is hidden.
        assertEquals("Stop (-5x)", find(start, TextView.class, 0).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.tool_bar).getVisibility());
        faster.performClick();
        // Changing speed while running updates the label at once, from -5x to -4x.
        assertEquals("Stop (-4x)", find(start, TextView.class, 0).getText().toString());

        start.performClick();
        // Stopping finishes the list and starts it again for surah 2, which reopens at the last
        // read ayah.
        assertTrue(list.isFinishing());
        Intent reopen = shadowOf(list).getNextStartedActivity();
        assertEquals(AyahListActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("2", reopen.getStringExtra("surahNumber"));
        // The pause that finishing brings reopens nothing more.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        // Pausing the finishing activity starts nothing further; the queue is empty after the one
        // restart.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Reaching the end of a list stops and reopens once, however many scrolls end there: here
        // the step's and a fling of the user's.
        AyahListActivity end = openSurah(2, AyahListActivity.class);
        RecyclerView rows = end.findViewById(R.id.ayah_recycler_view);
        // Starting three rows from the end lets auto scroll reach the bottom within a few steps.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 3);
        idle();
        end.findViewById(R.id.auto_scroll_button).performClick();
        // The clock advances in 100 ms steps, at most 50, until the list can no longer scroll
        // down.
        for (int i = 0; i < 50 && rows.canScrollVertically(1); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A user fling at the bottom adds a second scroll that ends there.
        rows.smoothScrollBy(0, 100);
        // Ten more seconds of clock let every posted step and scroll callback run.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(end.isFinishing());
        assertNotNull(shadowOf(end).getNextStartedActivity());
        // Exactly one restart intent is queued, however many scrolls reached the end.
        assertNull(shadowOf(end).getNextStartedActivity());
    }
}
