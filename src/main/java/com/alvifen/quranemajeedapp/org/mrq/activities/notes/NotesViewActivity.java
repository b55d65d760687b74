/*
 * Shows the saved notes in a RecyclerView. onCreate sets the theme and toolbar, and onResume calls
 * loadNotes, which fetches the list through getNotes and attaches a fresh adapter. getTitleText,
 * getNotes and hideSurahNumber are protected hooks, so a subclass can change the title, the source
 * list and the row display without touching the loading path. openNote and deleteNote are click
 * handlers that read surah and ayah from the tapped view. Deletion goes through confirmDeleteNote,
 * and its callback reloads the list.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.notes;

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
import com.alvifen.quranemajeedapp.org.mrq.adapters.notes.NoteHeadingsRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;

import java.util.List;

/**
 * Lists every note. A row's text opens the note and its icon deletes it; both carry the tag
 * "surah:ayah".
 */
public class NotesViewActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as a field so that lambdas and adapters can be handed a Context.
     */
    protected final Context context = this;
    protected final NotesTextService notesTextService = new NotesTextService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes_view);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleText());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected String getTitleText() {
        return "Notes";
    }

    protected List<Note> getNotes() {
        return notesTextService.getAllNotes(context);
    }

    protected boolean hideSurahNumber() {
        return false;
    }

    /**
     * Reloads on every return, so notes edited or deleted on the note screen show at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadNotes();
    }

    private void loadNotes() {
        List<Note> notes = getNotes();
        // The info text shows only when there are no notes; otherwise it is removed from the
        // layout.
        findViewById(R.id.info_text).setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_notes);
        // Layout manager and adapter are replaced on every load, so each reload shows the current
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new NoteHeadingsRecyclerAdapter(context, notes, hideSurahNumber()));
    }

    public void openNote(View view) {
        // A tag such as "12:5" yields the extras "12" and "5", passed on as Strings. A tag without
        // a colon would fail at surahAyah[1].
        String[] surahAyah = view.getTag().toString().split(":");
        Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra("surahNumber", surahAyah[0]);
        intent.putExtra("ayahNumber", surahAyah[1]);
        startActivity(intent);
    }

    public void deleteNote(View view) {
        String[] surahAyah = view.getTag().toString().split(":");
        // The parts are parsed to ints here, so a non-numeric tag throws NumberFormatException
        // before any dialog opens.
        confirmDeleteNote(context, Integer.parseInt(surahAyah[0]), Integer.parseInt(surahAyah[1]), this::loadNotes);
    }

    /** Asks before deleting the note of that ayah; afterDelete runs once it is gone. NotesActivity uses it too. */
    static void confirmDeleteNote(Context context, int surahNumber, int ayahNumber, Runnable afterDelete) {
        AlertDialog.Builder dialog = AyahUtil.getAlertDialog(context);
        dialog.setTitle("Delete Note");
        dialog.setMessage("Are you sure?");
        // Only YES deletes. It shows the toast and then runs afterDelete; NO just dismisses, so
        // the callback never runs.
        dialog.setPositiveButton("YES", (dialog1, which) -> {
            new NotesTextService().deleteNote(context, surahNumber, ayahNumber);
            Toast.makeText(context, "Note deleted", Toast.LENGTH_SHORT).show();
            afterDelete.run();
        });
        dialog.setNegativeButton("NO", (dialog1, which) -> dialog1.dismiss());
        dialog.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
