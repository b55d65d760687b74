/*
 * Robolectric tests of backup and restore, started from item 3 of the surah index's links grid:
 * option 0 creates a backup and option 1 restores one. The document picker is answered by hand
 * with content URIs registered on the shadow ContentResolver. A backup is written to a temp file,
 * and a restore reads a temp file. The work runs off the main thread, so every check waits for its
 * dialog or toast with AppTestHelper.waitFor. The tests check that a restore adds only the
 * bookmarks, notes and collection items that are missing, keeps current and edited data, and
 * refuses files that are not backups.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** Backup and restore through the surah index's Backup link, with the document picker answered. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context context = AppTestHelper.context();
    private final CollectionService collections = new CollectionService();
    private final NotesTextService notes = new NotesTextService();
    /**
     * Set fresh for each test in setUp; chooseBackupOption clicks in it and answer delivers
     * results to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppTestHelper.startApp();
    }

    /** Taps Backup on the surah index, then the given option of its dialog; returns the picker request. */
    private ShadowActivity.IntentForResult chooseBackupOption(int option) {
        ((GridView) main.findViewById(R.id.links_gridview)).performItemClick(null, 3, 3);
        // The options dialog may appear late, so this polls for it.
        AppTestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        // The create request is launched from a worker thread (SurahIndexFragment.createBackup):
        // wait until the whole intent is seen on this thread.
        AppTestHelper.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                && shadowOf(main).peekNextStartedActivityForResult().intent.getAction() != null
                && shadowOf(main).peekNextStartedActivityForResult().intent.getExtras() != null);
        // Removes the request from the queue, so the next call waits for a new one.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, Uri uri) {
        // Clears the latest dialog so a later wait can only be satisfied by the dialog this result
        // produces.
        ShadowDialog.reset();
        // The result goes back to the request's own intent with RESULT_OK and the picked URI as
        // its data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Restores the file through the picker; the worker thread reads it once the gate opens. */
    private void restore(File file, CountDownLatch gate) {
        Uri uri = Uri.parse("content://picker/" + file.getName());
        // The supplier runs each time the app opens the URI and waits on the gate first; a latch
        // of count 0 passes at once, while a count of 1 holds the read until the test counts it
        // down.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                gate.await();
                return new FileInputStream(file);
            } catch (FileNotFoundException | InterruptedException e) {
                // The supplier cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
        ShadowActivity.IntentForResult request = chooseBackupOption(1);
        // Restore starts a chooser that wraps a GET_CONTENT picker.
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Clears the last toast so a later wait for an error toast cannot be met by an older one.
        ShadowToast.reset();
        answer(request, uri);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Integers may be null, so an ayah item leaves the parah fields unset and a parah item leaves
     * surah and ayah unset.
     */
    private static CollectionItem item(int type, Integer surah, Integer ayah, Integer parah, Integer location) {
        CollectionItem item = new CollectionItem();
        item.setType(type);
        item.setSurahNumber(surah);
        item.setAyahNumber(ayah);
        item.setParahNumber(parah);
        item.setParahLocation(location);
        return item;
    }

    private void saveNote(int surah, int ayah, String heading, String text) {
        Note note = new Note();
        note.setSurahNumber(surah);
        note.setAyahNumber(ayah);
        note.setHeading(heading);
        note.setNote(text);
        notes.saveNote(context, note);
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the number of matches:
        // "{2:255}#{2:255}#" splits into three empty strings, giving 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void backupRestoresOnlyWhatIsMissing() throws Exception {
        AyahBookmarkUtil.createBookmark(context, 2, 255);
        AyahBookmarkUtil.createBookmark(context, 36, 1);
        PreferenceUtil.setSurahMushafBookmarks(context, "{18:2400}#");
        PreferenceUtil.setParahMushafBookmarks(context, "{30:120}#");
        collections.addCollectionItem(context, "Favourites", item(CollectionUtil.CollectionItemType.AYAH.getTypeNumber(), 2, 255, null, null));
        collections.addCollectionItem(context, "Favourites", item(CollectionUtil.CollectionItemType.PARAH.getTypeNumber(), null, null, 1, 300));
        // The note has a newline, quotes, a pipe, a hash and braces, to test that the backup
        // format keeps them.
        saveNote(2, 255, "Kursi", "Line one\nline \"two\" | #{x}");
        saveNote(36, 1, "Yaseen", "before");

        File file = File.createTempFile("backup", ".txt");
        Uri created = Uri.parse("content://picker/created");
        // The backup's output goes into the temp file through the created URI.
        shadowOf(context.getContentResolver()).registerOutputStream(created, new FileOutputStream(file));
        ShadowActivity.IntentForResult request = chooseBackupOption(0);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        // Unlike restore, backup launches CREATE_DOCUMENT directly, for text/plain.
        assertEquals("text/plain", request.intent.getType());
        answer(request, created);
        AppTestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(message().startsWith("Backup created successfully!"));

        // One bookmark, one mushaf bookmark and a note are deleted, a note is edited; another note and bookmark are added.
        AyahBookmarkUtil.deleteBookmark(context, "36:1");
        PreferenceUtil.setSurahMushafBookmarks(context, "{5:10}#");
        notes.deleteNote(context, 2, 255);
        saveNote(1, 1, "Opening", "kept");
        saveNote(36, 1, "Yaseen", "edited");
        AyahBookmarkUtil.createBookmark(context, 3, 7);

        // A latch of count 0, so the read is not held.
        restore(file, new CountDownLatch(0));
        AppTestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Backup Restored Successfully!", message());
        String bookmarks = PreferenceUtil.getAyahBookmarks(context);
        assertEquals(bookmarks, 1, count(bookmarks, "{2:255}#"));
        assertEquals(bookmarks, 1, count(bookmarks, "{36:1}#"));
        // Each bookmark appears once: 36:1 comes back from the backup, 2:255 is not duplicated,
        // and 3:7, added after the backup, stays.
        assertEquals(bookmarks, 1, count(bookmarks, "{3:7}#"));
        // The current {5:10} stays first, and the backup's missing {18:2400} is added after it.
        assertEquals("{5:10}#{18:2400}#", PreferenceUtil.getSurahMushafBookmarks(context));
        assertEquals("{30:120}#", PreferenceUtil.getParahMushafBookmarks(context));
        assertEquals(2, collections.getCollectionItems(context, "Favourites").size());
        // Three notes: 1:1 added after the backup, 36:1 kept as edited, and 2:255 restored.
        assertEquals(3, notes.getAllNotes(context).size());
        assertEquals("edited", notes.getCompleteNote(context, 36, 1).getNote());
        Note restored = notes.getCompleteNote(context, 2, 255);
        assertEquals("Kursi", restored.getHeading());
        assertEquals("Line one\nline \"two\" | #{x}", restored.getNote());
        // Marked words were never set, and they come back null.
        assertNull(restored.getMarkedWords());
        assertEquals("kept", notes.getCompleteNote(context, 1, 1).getNote());

        // A second restore of the same file adds nothing; its message shows although the user
        // moved to another tab while it ran.
        CountDownLatch tabChanged = new CountDownLatch(1);
        // The gate is closed, so the worker waits to read the file until the tab below has
        // changed.
        restore(file, tabChanged);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_parah);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the gate, letting the restore finish after the user has left the index tab.
        tabChanged.countDown();
        AppTestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Backup Restored Successfully!", message());
        assertEquals(bookmarks, PreferenceUtil.getAyahBookmarks(context));
        assertEquals(2, collections.getCollectionItems(context, "Favourites").size());
        // Restoring the collection a second time does not create another one.
        assertEquals(1, collections.getCollectionNames(context).size());
    }

    @Test
    public void refusesFileThatIsNotBackup() throws Exception {
        AyahBookmarkUtil.createBookmark(context, 2, 255);
        // Neither a plain list nor JSON is accepted as a backup.
        for (String content : new String[]{"Shopping list\nmilk\n", "{\"notes\": []}"}) {
            File file = File.createTempFile("other", ".txt");
            Files.write(file.toPath(), content.getBytes());
            restore(file, new CountDownLatch(0));
            // restore cleared the last toast, so each pass waits for its own error toast.
            AppTestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error occured while restoring backup", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("{2:255}#", PreferenceUtil.getAyahBookmarks(context));
        // A refused file changes nothing: the bookmark is unchanged and no notes were added.
        assertTrue(notes.getAllNotes(context).isEmpty());
    }
}
