/*
 * Robolectric tests that start from a fresh MainActivity made in setUp. They open AyahViewActivity
 * with openAyah, tap the shown ayah's card and pick dialog options by label. They then check the
 * toasts, the data read back through CollectionService and NotesTextService, and the list screens
 * reached by bottom-navigation tabs or the links grid. openAyah records the reading screen in
 * lastActivity, so AppTestHelper.follow can build the screen that reading view started. Every
 * dialog helper acts on ShadowDialog's latest dialog, so each one must be called after the dialog
 * it targets has opened.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ayah bookmarks, collections and notes, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksCollectionsNotesTest {

    /**
     * Set in setUp; the collections test swaps it for an activity it builds with its own
     * controller.
     */
    private MainActivity main;
    /**
     * The reading screen last opened by openAyah, used to follow the activity its options start.
     */
    private Activity lastActivity;

    @Before
    public void setUp() {
        main = AppTestHelper.startApp();
    }

    @Test
    public void ayahBookmarks() {
        // The second save of 112:2 is refused as a duplicate.
        option(openAyah("112", "2"), "Save as Bookmark");
        assertEquals("Bookmark created", ShadowToast.getTextOfLatestToast());
        option(openAyah("112", "2"), "Save as Bookmark");
        assertEquals("Bookmark already exist", ShadowToast.getTextOfLatestToast());
        // A second distinct bookmark, in an earlier surah.
        option(openAyah("36", "1"), "Save as Bookmark");

        RecyclerView list = tab(R.id.navigation_bookmarks, R.id.recycler_view_bookmark);
        assertEquals(2, list.getAdapter().getItemCount());
        // Sorted by surah; the row's name opens its ayah through MainActivity.
        row(list, 0, R.id.bookmark_name).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AyahViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("36", opened.getStringExtra("surahNumber"));
        assertEquals("1", opened.getStringExtra("ayahNumber"));
        // Delete row 0 (36:1) and confirm; the list is found again by id and its remaining row is
        // tagged "surah:ayah".
        row(list, 0, R.id.delete_bookmark).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        list = main.findViewById(R.id.recycler_view_bookmark);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("112:2", row(list, 0, R.id.bookmark_name).getTag());

        // Links grid: 1 opens the surah mushaf bookmarks, 2 the parah mushaf bookmarks, 0 the ayah
        // bookmarks screen.
        GridView links = main.findViewById(R.id.links_gridview);
        links.performItemClick(null, 1, 1);
        assertEquals(SurahMushafBookmarksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        links.performItemClick(null, 2, 2);
        assertEquals(ParahMushafBookmarksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        links.performItemClick(null, 0, 0);
        AyahBookmarksActivity screen = AppTestHelper.follow(main, AyahBookmarksActivity.class);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view_bookmark)).getAdapter().getItemCount());
        // The first delete-all asks for confirmation and empties the list; the second, with
        // nothing left, only toasts.
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("All bookmarks deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info_text).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_bookmark)).getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        assertEquals("No bookmarks!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collections() {
        // Rebuilt through a kept controller so the end of the test can drive its lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        main = controller.get();
        // An empty name is refused; then a new collection, then the same ayah again.
        addToCollection(openAyah("112", "2"), "+ New Collection");
        // Two spaces count as an empty name.
        setDialogText("  ");
        assertEquals("Collection name cannot be empty", ShadowToast.getTextOfLatestToast());
        // The refused name ends that flow, so the options are opened again from the ayah.
        addToCollection(openAyah("112", "2"), "+ New Collection");
        setDialogText("Study");
        assertEquals("Added to Study", ShadowToast.getTextOfLatestToast());
        // The new name now appears as an option; picking it for the same ayah is refused.
        addToCollection(openAyah("112", "2"), "Study");
        assertEquals("Already in Study", ShadowToast.getTextOfLatestToast());

        // Parah 3 opened directly; its current scrollY is what the collection should store for it.
        Intent parahIntent = new Intent(main, ParahMushafActivity.class).putExtra("parahNumber", "3");
        ParahMushafActivity parah = Robolectric.buildActivity(ParahMushafActivity.class, parahIntent).setup().get();
        idle();
        int scrollY = parah.findViewById(R.id.content_scroll).getScrollY();
        // Tapping the text opens the parah options, then the collection picker.
        parah.findViewById(R.id.text).performClick();
        chooseItem("Add Current Position to Collection");
        chooseItem("Study");
        assertEquals("Added to Study", ShadowToast.getTextOfLatestToast());
        addToCollection(openAyah("36", "1"), "+ New Collection");
        setDialogText("Later");

        RecyclerView list = tab(R.id.navigation_collections, R.id.recycler_view_collections);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is "Study", holding the ayah 112:2 and the parah position in that order.
        row(list, 0, R.id.collection_name).performClick();
        CollectionsItemViewActivity items = AppTestHelper.follow(main, CollectionsItemViewActivity.class);
        ListView itemList = items.findViewById(R.id.collection_items_list);
        assertEquals(2, itemList.getAdapter().getCount());
        itemList.performItemClick(null, 0, 0);
        Intent ayah = shadowOf(items).getNextStartedActivity();
        assertEquals(AyahViewActivity.class.getName(), ayah.getComponent().getClassName());
        assertEquals("112", ayah.getStringExtra("surahNumber"));
        assertEquals("2", ayah.getStringExtra("ayahNumber"));
        itemList.performItemClick(null, 1, 1);
        Intent position = shadowOf(items).getNextStartedActivity();
        assertEquals(ParahMushafActivity.class.getName(), position.getComponent().getClassName());
        assertEquals("3", position.getStringExtra("parahNumber"));
        // The position item reopens parah 3 at the saved offset, passed as a string.
        assertEquals(String.valueOf(scrollY), position.getStringExtra("scrollPosition"));

        // Deleting "Study" also removes its items, and deleting it again returns false.
        row(list, 0, R.id.delete_collection).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Collection deleted", ShadowToast.getTextOfLatestToast());
        list = main.findViewById(R.id.recycler_view_collections);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Later", row(list, 0, R.id.collection_name).getTag());
        assertTrue(new CollectionService().getCollectionItems(main, "Study").isEmpty());
        assertFalse(new CollectionService().deleteCollection(main, "Study"));

        // A collection added on another screen shows when the tab is back in front.
        addToCollection(openAyah("36", "1"), "+ New Collection");
        setDialogText("Third");
        // Stop, restart and resume bring the tab back to the front; it lists "Later" and "Third".
        controller.pause().stop().restart().start().resume();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_collections)).getAdapter().getItemCount());
    }

    @Test
    public void notes() {
        // Create Note opens the editor; an empty save is refused and the editor stays open.
        option(openAyah("112", "2"), "Create Note");
        NotesActivity editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        editor.findViewById(R.id.save_note).performClick();
        assertEquals("Write a note or a word meaning first", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.note_heading)).setText("Oneness");
        ((EditText) editor.findViewById(R.id.note_text)).setText("Allah is As-Samad");
        // With a heading and text the note saves and the editor finishes.
        editor.findViewById(R.id.save_note).performClick();
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        View page = currentPage(openAyah("112", "2"));
        TextView shown = page.findViewById(R.id.ayah_notes);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The page shows the heading and text joined by a newline.
        assertEquals("Oneness\nAllah is As-Samad", shown.getText().toString());

        // With a note saved the option reads "Edit Note", and the editor loads the stored text.
        option(lastActivity, "Edit Note");
        editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        EditText text = editor.findViewById(R.id.note_text);
        assertEquals("Allah is As-Samad", text.getText().toString());
        text.setText("Allah, the Eternal Refuge");
        editor.findViewById(R.id.save_note).performClick();
        assertEquals("Allah, the Eternal Refuge", new NotesTextService().getCompleteNote(main, 112, 2).getNote());
        // A second note, on 36:1 and with no heading, for the list checks below.
        option(openAyah("36", "1"), "Create Note");
        editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        ((EditText) editor.findViewById(R.id.note_text)).setText("Ya Sin");
        editor.findViewById(R.id.save_note).performClick();

        // All notes, from the surah index's Notes link; a row opens its note.
        GridView links = main.findViewById(R.id.links_gridview);
        // Link 2 opens all notes; 36:1 comes first, so row 1 is 112:2.
        links.performItemClick(null, 2, 2);
        NotesViewActivity all = AppTestHelper.follow(main, NotesViewActivity.class);
        RecyclerView list = all.findViewById(R.id.recycler_view_notes);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1, R.id.name).performClick();
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("112", open.getStringExtra("surahNumber"));
        assertEquals("2", open.getStringExtra("ayahNumber"));

        // One surah's notes, from the reading menu; delete there, then from the note screen.
        shadowOf(openAyah("112", "1")).clickMenuItem(R.id.notes_manager);
        // This screen lists only surah 112's notes, here one.
        NoteHeadingsViewActivity surah = AppTestHelper.follow(lastActivity, NoteHeadingsViewActivity.class);
        list = surah.findViewById(R.id.recycler_view_notes);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0, R.id.delete_note).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(new NotesTextService().getCompleteNote(main, 112, 2));
        // With the last note of the surah gone, the info text shows.
        assertEquals(View.VISIBLE, surah.findViewById(R.id.info_text).getVisibility());
        // The note screen opened directly for 36:1; its delete button removes the last note.
        NotesActivity yaSin = Robolectric.buildActivity(NotesActivity.class, new Intent(main, NotesActivity.class)
                .putExtra("surahNumber", "36").putExtra("ayahNumber", "1")).setup().get();
        yaSin.findViewById(R.id.delete_note_button).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new NotesTextService().getAllNotes(main).isEmpty());
    }

    @Test
    public void markedWordsShowAsWordByWord() {
        // This option hides the note text and builds one row per word, with the meaning EditText
        // at child 0 and the word at child 1.
        option(openAyah("112", "2"), "Mark Difficult Words");
        NotesActivity editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        assertEquals(View.GONE, editor.findViewById(R.id.note_text).getVisibility());
        LinearLayout words = editor.findViewById(R.id.marked_words_layout);
        assertTrue(words.getChildCount() > 1);
        ViewGroup first = (ViewGroup) words.getChildAt(0);
        String word = ((TextView) first.getChildAt(1)).getText().toString();
        ((EditText) first.getChildAt(0)).setText("Allah");
        editor.findViewById(R.id.save_note).performClick();
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());

        View page = currentPage(openAyah("112", "2"));
        // Marked words show as "word : meaning".
        assertEquals(word + " : Allah", ((TextView) page.findViewById(R.id.ayah_words)).getText().toString());
        // A note of marked words only shows no note text under the ayah.
        assertEquals(View.GONE, page.findViewById(R.id.ayah_notes).getVisibility());
        // Reopening the option loads the saved meaning.
        option(lastActivity, "Mark Difficult Words");
        editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        first = (ViewGroup) ((LinearLayout) editor.findViewById(R.id.marked_words_layout)).getChildAt(0);
        assertEquals("Allah", ((EditText) first.getChildAt(0)).getText().toString());
    }

    @Test
    public void dataVersionChangeKeepsNotesAndCollections() {
        option(openAyah("112", "2"), "Create Note");
        NotesActivity editor = AppTestHelper.follow(lastActivity, NotesActivity.class);
        ((EditText) editor.findViewById(R.id.note_text)).setText("Kept");
        editor.findViewById(R.id.save_note).performClick();
        addToCollection(openAyah("112", "2"), "+ New Collection");
        setDialogText("Kept");

        // commit() writes the new version value at once, before the relaunch through the splash
        // screen reads it.
        main.getSharedPreferences("properties", 0).edit().putInt("version", 41).commit();
        AppTestHelper.follow(AppTestHelper.launchSplash(), MainActivity.class);
        assertEquals("Kept", new NotesTextService().getCompleteNote(main, 112, 2).getNote());
        assertEquals(1, new CollectionService().getCollectionItems(main, "Kept").size());
    }

    /**
     * Builds and resumes the reading screen with string extras, idles, and records it in
     * lastActivity.
     */
    private AyahViewActivity openAyah(String surah, String ayah) {
        Intent intent = new Intent(main, AyahViewActivity.class).putExtra("surahNumber", surah).putExtra("ayahNumber", ayah);
        AyahViewActivity activity = Robolectric.buildActivity(AyahViewActivity.class, intent).setup().get();
        idle();
        lastActivity = activity;
        return activity;
    }

    private static View currentPage(AyahViewActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Asks the pager's adapter for the fragment of the current item and returns its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps the shown ayah's card and picks an option. */
    private static void option(Activity activity, String label) {
        View view = currentPage((AyahViewActivity) activity).findViewById(R.id.ayah_text);
        while (!(view instanceof CardView)) view = (View) view.getParent();
        view.performClick();
        idle();
        chooseItem(label);
    }

    private static void addToCollection(AyahViewActivity activity, String collection) {
        // Two dialogs in a row: the ayah options, then the collection picker.
        option(activity, "Add to Collection");
        chooseItem(collection);
    }

    /**
     * Types into the latest dialog's EditText and presses its positive button.
     */
    private static void setDialogText(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText editText = findEditText(dialog.getWindow().getDecorView());
        editText.setText(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search that returns the first EditText, or null if there is none.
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

    /**
     * Clicks the first list item whose toString equals the label and fails the test when none
     * does.
     */
    private static void chooseItem(String label) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no option " + label);
    }

    /**
     * Presses a button of the latest dialog and idles so its action has run.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Switches tab, idles so the tab's views exist, and returns its list.
     */
    private RecyclerView tab(int item, int listId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
        return main.findViewById(listId);
    }

    private static View row(RecyclerView list, int position, int viewId) {
        // Measures with zero specs and lays out at 1080 by 1920 so view holders exist; without
        // layout findViewHolderForAdapterPosition can return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Runs the work already queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
