/*
 * Loads the ayah's existing note, if any, and shows the ayah text, the heading and note fields,
 * and one meaning field per word. The words and meaningFields lists are filled together in
 * addWordFields and stay index-aligned, which getMarkedWords relies on to rebuild the marked-words
 * string on save. Saving builds a fresh Note from the fields and hands it to NotesTextService.
 * Deleting goes through NotesViewActivity.confirmDeleteNote with finish as the callback. In
 * markWords mode the heading and text are hidden, but they are still filled from the stored note
 * and saved with it.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates, edits and deletes the note of one ayah (String extras "surahNumber" and "ayahNumber").
 * Each word of the ayah gets a meaning field; the words given a meaning are the note's marked
 * words, "arabic : meaning" joined by "   |  ". With the boolean extra "markWords" only that part
 * is shown.
 */
public class NotesActivity extends AppCompatActivity {

    /**
     * Separator between marked words. Its '|' is also what addWordFields splits on when reading
     * them back, and the surrounding spaces are trimmed there.
     */
    private static final String WORDS_SEPARATOR = "   |  ";

    private final Context context = this;
    private final NotesTextService notesTextService = new NotesTextService();
    private int surahNumber;
    private int ayahNumber;
    /**
     * The ayah's words in order; the word at index i pairs with meaningFields.get(i).
     */
    private final List<String> words = new ArrayList<>();
    private final List<EditText> meaningFields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes);
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(getIntent(), "surahNumber", "1"));
        ayahNumber = Integer.parseInt(AyahUtil.getInputParam(getIntent(), "ayahNumber", "1"));
        boolean markWords = getIntent().getBooleanExtra("markWords", false);
        Note note = notesTextService.getCompleteNote(context, surahNumber, ayahNumber);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Mark-words mode wins; otherwise the title is Create when no note exists and Edit
            // when one does.
            actionBar.setTitle(markWords ? "Mark Difficult Words" : note == null ? "Create Note" : "Edit Note");
            actionBar.setSubtitle("Surah " + surahNumber + ", Ayah " + ayahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Ayah ayah = new AyahTextService().getAyah(context, surahNumber, ayahNumber);
        Typeface arabicFont = Settings.ArabicFont.getSelectedFont(context);
        TextView ayahText = findViewById(R.id.ayah_text);
        ayahText.setTypeface(arabicFont);
        ayahText.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
        TextUtil.setArabicText(context, ayahText, ayah.getAyahText(context));

        EditText heading = findViewById(R.id.note_heading);
        EditText text = findViewById(R.id.note_text);
        if (note != null) {
            heading.setText(note.getHeading());
            text.setText(note.getNote());
        }
        // The words come from the share form of the ayah text, not the displayed one. null is
        // passed when there is no note, and addWordFields treats it like no saved meanings.
        addWordFields(ayah.getAyahTextForShare(), note == null ? null : note.getMarkedWords(), arabicFont);

        if (markWords) {
            heading.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        View deleteButton = findViewById(R.id.delete_note_button);
        // Delete is offered only for an existing note outside mark-words mode.
        deleteButton.setVisibility(note == null || markWords ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(v -> NotesViewActivity.confirmDeleteNote(context, surahNumber, ayahNumber, this::finish));
        findViewById(R.id.save_note).setOnClickListener(v -> saveNote(heading, text));
    }

    /**
     * One row per word of the ayah: the word and a field for its meaning, filled from the marked
     * words already saved.
     */
    private void addWordFields(String ayahText, String markedWords, Typeface arabicFont) {
        Map<String, String> meanings = new HashMap<>();
        if (!TextUtil.isEmpty(markedWords)) {
            // Example: "A : one   |  B : two" splits on '|' into two entries. Each entry is split
            // at the first " : " only, so a meaning may itself contain " : ", and an entry without
            // " : " is dropped.
            for (String entry : markedWords.split("\\|")) {
                String[] parts = entry.split(" : ", 2);
                // A later entry for the same word overwrites an earlier one in the map.
                if (parts.length == 2) meanings.put(parts[0].trim(), parts[1].trim());
            }
        }
        LinearLayout layout = findViewById(R.id.marked_words_layout);
        // Trimming first and splitting on runs of whitespace means extra spaces at the ends or
        // between words produce no empty words.
        for (String word : ayahText.trim().split("\\s+")) {
            LinearLayout row = new LinearLayout(context);
            EditText meaning = new EditText(context);
            meaning.setHint("Meaning");
            // A word that occurs twice gets its saved meaning once.
            String saved = meanings.remove(word);
            if (saved != null) meaning.setText(saved);
            // Width 0 with weight 1 lets the meaning field take the row's spare width, while the
            // word keeps its natural width.
            row.addView(meaning, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView wordView = new TextView(context);
            wordView.setText(word);
            wordView.setTypeface(arabicFont);
            wordView.setTextSize(22);
            wordView.setPadding(16, 0, 16, 0);
            row.addView(wordView);
            layout.addView(row);
            words.add(word);
            meaningFields.add(meaning);
        }
    }

    private String getMarkedWords() {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            String meaning = meaningFields.get(i).getText().toString().trim();
            // Blank meanings are dropped, so clearing a field unmarks that word.
            if (!meaning.isEmpty()) entries.add(words.get(i) + " : " + meaning);
        }
        // With no meanings String.join gives "", which saveNote reads as no marked words.
        return String.join(WORDS_SEPARATOR, entries);
    }

    /**
     * A note needs its text or at least one marked word; otherwise nothing is saved.
     */
    private void saveNote(EditText heading, EditText text) {
        String noteText = text.getText().toString().trim();
        String markedWords = getMarkedWords();
        if (noteText.isEmpty() && markedWords.isEmpty()) {
            Toast.makeText(context, "Write a note or a word meaning first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The heading may be empty; only the text or a marked word is required. Every field is
        // taken from the screen as shown.
        Note note = new Note();
        note.setSurahNumber(surahNumber);
        note.setAyahNumber(ayahNumber);
        note.setHeading(heading.getText().toString().trim());
        note.setNote(noteText);
        note.setMarkedWords(markedWords);
        notesTextService.saveNote(context, note);
        Toast.makeText(context, "Note saved", Toast.LENGTH_SHORT).show();
        // The screen closes only after a save; the empty case above returns and keeps it open.
        finish();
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
