/*
 * Robolectric tests of the options menu shown when an ayah is tapped, once on the slider screen
 * (AyahViewActivity) and once on the list screen (AyahListActivity). Each test starts the app and
 * opens surah 2 from the index with openSurah. It then taps the ayah's card or row and chooses
 * options by their labels through option and chooseItem, which always act on the latest
 * AlertDialog. After each option it checks the effect: preferences, intents started, the
 * clipboard, the cached image file, saved collections, the toolbar and the window's full-screen
 * flag. Every click is followed by idle(), so work posted to the main looper has run before the
 * checks.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The options of a tapped ayah, on the slider and on the list screen. */
@RunWith(RobolectricTestRunner.class)
public class AyahOptionsTest {
    private final Context context = AppTestHelper.context();
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh app start for each test; openSurah clicks in this activity's surah index.
        main = AppTestHelper.startApp();
    }

    private static void idle() {
        // Runs the main looper's pending tasks, so dialogs, layout passes and posted work caused
        // by a click happen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps surah n in the surah index and builds the reading screen it starts. */
    private <T extends Activity> T openSurah(int surah, Class<T> type) {
        RecyclerView index = main.findViewById(R.id.recycler_view);
        // The holder for a position exists only once it is laid out, so the index scrolls first;
        // positions are 0-based, e.g. surah 2 is position 1.
        index.scrollToPosition(surah - 1);
        idle();
        index.findViewHolderForAdapterPosition(surah - 1).itemView.performClick();
        return AppTestHelper.follow(main, type);
    }

    private static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items() {
        ListView list = dialog().getListView();
        List<String> items = new ArrayList<>();
        // Labels are read with toString from the dialog's list adapter, so they are compared as
        // plain strings.
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    private static void chooseItem(String label) {
        int i = items().indexOf(label);
        // Fails with the missing label named, rather than clicking position -1.
        assertTrue("no item " + label, i >= 0);
        // No view is passed; position and id are both the index found.
        dialog().getListView().performItemClick(null, i, i);
        idle();
    }

    /** Taps the card, then the option, then (if given) an item of the dialog it opens. */
    private static void option(View card, String... labels) {
        card.performClick();
        idle();
        // Labels are chosen in order, each from the latest dialog, so a second label picks from
        // the dialog the first one opened.
        for (String label : labels) chooseItem(label);
    }

    private static CardView sliderCard(AyahViewActivity slider) {
        ViewPager pager = slider.findViewById(R.id.pager);
        // Asks the pager's adapter for the fragment of the page currently shown.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View view = page.getView().findViewById(R.id.ayah_text);
        while (!(view instanceof CardView)) view = (View) view.getParent();
        return (CardView) view;
    }

    /**
     * Depth-first search that returns the first EditText found, or null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent started(Activity activity) {
        // Each call takes the next started intent off the queue, so every option is checked
        // against the intent it started itself; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the share intent inside the chooser the activity started last. */
    private static String sharedText(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and the text sits in that
        // inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String plain(String html) {
        // Strips the HTML from a translation so it can be compared with the shared plain text.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    @Test
    public void sliderAyahOptionsDoWhatTheySay() {
        // This view mode makes openSurah land on the slider screen.
        PreferenceUtil.setViewMode(context, Settings.ViewMode.QURAN_AND_TRANSLATION.toString());
        AyahViewActivity slider = openSurah(2, AyahViewActivity.class);
        ViewPager pager = slider.findViewById(R.id.pager);
        // Page index 286 - 5 = 281 shows ayah 5, as the bookmark "{2:5}#" below confirms.
        pager.setCurrentItem(286 - 5);
        idle();
        CardView card = sliderCard(slider);
        // Read separately, to give the expected Arabic text and translation.
        Ayah ayah = new AyahTextService().getAyah(context, 2, 5);

        option(card, "Save as Bookmark");
        assertEquals("{2:5}#", PreferenceUtil.getAyahBookmarks(context));
        // A second save of the same ayah is refused with a toast and leaves the stored string
        // unchanged.
        option(card, "Save as Bookmark");
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());
        assertEquals("{2:5}#", PreferenceUtil.getAyahBookmarks(context));

        option(card, "Set Manual Last Read");
        assertEquals("2:5", PreferenceUtil.getLastReadManual(context));

        option(card, "Create Note");
        Intent note = started(slider);
        assertEquals(NotesActivity.class.getName(), note.getComponent().getClassName());
        // The surah and ayah are passed as String extras, not ints.
        assertEquals("2", note.getStringExtra("surahNumber"));
        assertEquals("5", note.getStringExtra("ayahNumber"));
        option(card, "Mark Difficult Words");
        assertTrue(started(slider).getBooleanExtra("markWords", false));

        option(card, "Share Ayah as Text", "Share Ayah With Translation");
        String shared = sharedText(slider);
        assertTrue(shared.startsWith(ayah.getAyahTextForShare().trim()));
        assertTrue(shared.contains(plain(ayah.getTranslation())));
        // Shared text has the Arabic first, then the plain translation, then a space and the
        // surah:ayah key.
        assertTrue(shared.endsWith(" 2:5"));
        option(card, "Share Ayah as Text", "Share Translation Only");
        // The format is the translation, a blank line, the surah name, a space and "2:5".
        assertEquals(plain(ayah.getTranslation()) + "\n\n" + ayah.getSurahName() + " 2:5", sharedText(slider));

        // The first "Copy Ayah" opens a second list that also has a "Copy Ayah" item; that item
        // copies the Arabic without the translation.
        option(card, "Copy Ayah", "Copy Ayah");
        String copied = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith(ayah.getAyahTextForShare().trim()));
        assertFalse(copied.contains(plain(ayah.getTranslation())));

        option(card, "Share as Image");
        Intent image = started(slider);
        Uri uri = ((Intent) image.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's FileProvider authority, and the PNG written in
        // cache/images must be non-empty.
        assertEquals("com.alvifen.quranemajeedapp.org.mrq.fileprovider", uri.getAuthority());
        assertTrue(new File(new File(context.getCacheDir(), "images"), "ayah.png").length() > 0);

        option(card, "Open Ayah in Website");
        // The website address ends with the surah and ayah as path segments.
        assertEquals("http://www.app-site.example/tafseer/maarifulquran/2/5", started(slider).getDataString());
        option(card, "Mushaf Mode");
        Intent mushaf = started(slider);
        assertEquals(AyahMushafActivity.class.getName(), mushaf.getComponent().getClassName());
        assertEquals("2", mushaf.getStringExtra("surahNumber"));

        option(card, "Add to Collection", "+ New Collection");
        // Types the new collection's name into the dialog's first EditText, then confirms it.
        editText(dialog().getWindow().getDecorView()).setText("Favourites");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        CollectionItem item = new CollectionService().getCollectionItems(context, "Favourites").get(0);
        // Compares type, surah and ayah in a single assertion.
        assertArrayEquals(new int[]{CollectionUtil.CollectionItemType.AYAH.getTypeNumber(), 2, 5},
                new int[]{item.getType(), item.getSurahNumber(), item.getAyahNumber()});

        option(card, "Toggle Full Screen");
        assertEquals(View.GONE, slider.findViewById(R.id.tool_bar).getVisibility());
        // Full screen hides the toolbar and sets FLAG_FULLSCREEN; the mask tests just that bit.
        assertTrue((slider.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        option(card, "Toggle Full Screen");
        assertEquals(View.VISIBLE, slider.findViewById(R.id.tool_bar).getVisibility());
        // A second toggle brings back both the toolbar and a clear flag bit.
        assertEquals(0, slider.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        option(card, "Show Tafseer");
        assertTrue(Settings.ViewMode.isViewModeWithTafseer(context));
        // Show Tafseer changes the stored view mode and restarts the screen, which must reopen at
        // the same page, 281.
        assertTrue(slider.isFinishing());
        AyahViewActivity reloaded = AppTestHelper.follow(slider, AyahViewActivity.class);
        assertEquals(281, ((ViewPager) reloaded.findViewById(R.id.pager)).getCurrentItem());
        sliderCard(reloaded).performClick();
        idle();
        assertFalse(items().contains("Show Tafseer"));
        assertFalse(items().contains("Share as Image"));
        // Which note label shows depends on whether a note exists for 2:5; earlier, Create Note
        // only started the notes screen.
        assertTrue(items().contains("Edit Note") || items().contains("Create Note"));
    }

    @Test
    public void listRowOptionsUseTheTappedAyahAndHelpShowsOnce() {
        // The LIST layout opens the list screen, and hidden words keep the "Word by Word" option
        // on offer.
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        PreferenceUtil.setShowWords(context, Settings.AyahShowHide.HIDE.toString());
        AyahListActivity list = openSurah(2, AyahListActivity.class);
        // The help dialog shows on first opening and is dismissed before the rows are used.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("Tap an ayah"));
        dialog().dismiss();
        RecyclerView rows = list.findViewById(R.id.ayah_recycler_view);
        rows.scrollToPosition(7);
        idle();
        View row = rows.findViewHolderForAdapterPosition(7).itemView;

        option(row, "Save as Bookmark");
        // Row position 7 is ayah 7 of surah 2.
        assertEquals("{2:7}#", PreferenceUtil.getAyahBookmarks(context));
        option(row, "Toggle Full Screen");
        assertEquals(View.GONE, list.findViewById(R.id.tool_bar).getVisibility());
        assertTrue((list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        option(row, "Word by Word");
        assertTrue(Settings.AyahShowHide.showWords(context));
        AlertDialog last = dialog();
        AyahListActivity reloaded = AppTestHelper.follow(list, AyahListActivity.class);
        assertEquals("7", reloaded.getIntent().getStringExtra("ayahNumber"));
        // The same dialog object is still the latest, so the restarted screen did not show the
        // help again.
        assertTrue(last == dialog());
        rows = reloaded.findViewById(R.id.ayah_recycler_view);
        rows.scrollToPosition(7);
        idle();
        rows.findViewHolderForAdapterPosition(7).itemView.performClick();
        idle();
        // With words shown, the option is no longer offered.
        assertFalse(items().contains("Word by Word"));
    }
}
