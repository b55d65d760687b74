/*
 * Robolectric tests of the search screen reached from its two entry points: item 1 of the main
 * screen's links grid, which searches the whole Quran, and the search item in a reading screen's
 * menu, which searches the open surah. setUp fixes the translation first because the expected
 * counts depend on which translation is searched. search() types a query, presses the button,
 * idles and returns the results list. info() and row() read the summary line and one result's
 * fields. The suggestions offered by a later search screen depend on what earlier searches and
 * opened results kept.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the surah index and from the reading menu. Expected counts come from the English text asset. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Context context = AppTestHelper.context();
    private MainActivity main;

    @Before
    public void setUp() {
        // Saved before the app starts so every screen built in the test searches this translation.
        PreferenceUtil.setTranslation(context, Settings.Translation.USMANI.toString());
        main = AppTestHelper.startApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AyahSearchActivity openFromIndex() {
        GridView links = main.findViewById(R.id.links_gridview);
        // Grid position 1 is the search link; no item view is passed, and position and id are both
        // 1.
        links.performItemClick(null, 1, 1);
        return AppTestHelper.follow(main, AyahSearchActivity.class);
    }

    private static RecyclerView search(AyahSearchActivity screen, String query) {
        ((AutoCompleteTextView) screen.findViewById(R.id.search_text)).setText(query);
        // Idle after the click so results and the info line are set before they are read.
        screen.findViewById(R.id.search_button).performClick();
        idle();
        return screen.findViewById(R.id.search_results);
    }

    private static String info(AyahSearchActivity screen) {
        return ((TextView) screen.findViewById(R.id.search_info)).getText().toString();
    }

    private static String row(RecyclerView results, int position, int id) {
        results.scrollToPosition(position);
        idle();
        // Scrolls first because only bound positions have a view holder; otherwise the lookup
        // returns null.
        return ((TextView) results.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchesWholeQuranFromSurahIndex() {
        AyahSearchActivity screen = openFromIndex();
        // Opened from the index, the screen is told its source is "quran", the whole text.
        assertEquals("quran", screen.getIntent().getStringExtra("source"));
        RecyclerView results = search(screen, "Pharaoh");
        assertEquals(85, results.getAdapter().getItemCount());
        assertEquals("Results found: 85", info(screen));
        assertTrue(row(results, 0, R.id.search_result_heading).endsWith(" 2:49"));
        // Results are ordered through the Quran, from 2:49 first to 89:10 at index 84, and
        // headings end with surah:ayah.
        assertTrue(row(results, 84, R.id.search_result_heading).endsWith(" 89:10"));
        assertTrue(row(results, 0, R.id.search_result_text).contains("Pharaoh"));
    }

    @Test
    public void searchesOneSurahFromReadingMenuAndOpensResultHighlighted() {
        RecyclerView index = main.findViewById(R.id.recycler_view);
        // Index position 6 is surah 7.
        index.scrollToPosition(6);
        idle();
        index.findViewHolderForAdapterPosition(6).itemView.performClick();
        AyahViewActivity reading = AppTestHelper.follow(main, AyahViewActivity.class);
        shadowOf(reading).clickMenuItem(R.id.search_surah);
        AyahSearchActivity screen = AppTestHelper.follow(reading, AyahSearchActivity.class);
        RecyclerView results = search(screen, "pharaoh");
        assertEquals(11, results.getAdapter().getItemCount());
        // The lower-case query still finds 11 ayat, every one in surah 7, while the text found
        // contains "Pharaoh", so matching ignores case here.
        for (int i = 0; i < 11; i++) assertTrue(row(results, i, R.id.search_result_heading).contains(" 7:"));

        results.scrollToPosition(0);
        idle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // peek leaves the intent queued, so follow can still build the reading screen from it.
        Intent opened = shadowOf(screen).peekNextStartedActivity();
        assertEquals("7", opened.getStringExtra("surahNumber"));
        assertEquals("103", opened.getStringExtra("ayahNumber"));
        assertEquals("pharaoh", ((AyahQueryDTO) opened.getSerializableExtra("queryDTO")).getQuery());
        AyahViewActivity ayah = AppTestHelper.follow(screen, AyahViewActivity.class);
        ViewPager pager = ayah.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Spanned translation = (Spanned) ((TextView) page.getView().findViewById(R.id.ayah_translation)).getText();
        int start = translation.toString().indexOf("Pharaoh");
        // start > 0 shows the word was found and does not begin the translation.
        assertTrue(start > 0);
        // The first colour span starts where the word does, so the opened ayah highlights the
        // query.
        assertEquals(start, translation.getSpanStart(translation.getSpans(0, translation.length(), ForegroundColorSpan.class)[0]));

        // Opening a result kept the query: the next search screen suggests it.
        AutoCompleteTextView field = openFromIndex().findViewById(R.id.search_text);
        // The next search screen's suggestion list holds exactly the one query kept when a result
        // was opened.
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("pharaoh", field.getAdapter().getItem(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusesEmptyQueryAndReportsNoResult() {
        AyahSearchActivity screen = openFromIndex();
        RecyclerView results = search(screen, "   ");
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        // A blank query is refused before any search, so the results list never gets an adapter.
        assertNull(results.getAdapter());

        results = search(screen, "qzxjv");
        assertEquals(0, results.getAdapter().getItemCount());
        // An empty result still sets an adapter, with zero rows, and the info line quotes the
        // query.
        assertEquals("No result found for \"qzxjv\"", info(screen));

        // The Arabic text is searched too.
        String word = new AyahTextService().getAyah(context, 1, 1).getAyahTextForShare().split(" ")[0];
        results = search(screen, word);
        assertEquals(3, results.getAdapter().getItemCount());
        // Three ayat contain it; the third result is 27:30.
        assertTrue(row(results, 2, R.id.search_result_heading).endsWith(" 27:30"));
        assertTrue(row(results, 2, R.id.search_result_text).contains(word));

        // Only the selected translation is searched.
        PreferenceUtil.setTranslation(context, Settings.Translation.MAARIF_UL_QURAN.toString());
        // After switching translation, the same word finds nothing.
        assertEquals(0, search(screen, "Pharaoh").getAdapter().getItemCount());

        // Searching alone keeps no suggestion while auto save is off.
        AutoCompleteTextView field = openFromIndex().findViewById(R.id.search_text);
        // getPosition returns -1, so searching without opening a result kept "Pharaoh" out of the
        // suggestions.
        assertEquals(-1, ((ArrayAdapter<String>) field.getAdapter()).getPosition("Pharaoh"));
    }
}
