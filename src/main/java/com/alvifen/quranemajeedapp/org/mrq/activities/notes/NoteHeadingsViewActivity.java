/*
 * Narrows NotesViewActivity to one surah. The title, the note list and the hidden surah number all
 * come from the "surahNumber" String extra, which is parsed again on each call.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.notes;

import com.alvifen.quranemajeedapp.org.mrq.models.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notes of the surah given by the "surahNumber" extra, in ayah order.
 */
public class NoteHeadingsViewActivity extends NotesViewActivity {

    private Integer getSurahNumber() {
        return Integer.parseInt(getIntent().getStringExtra("surahNumber"));
    }

    @Override
    protected String getTitleText() {
        return "Notes of Surah " + getSurahNumber();
    }

    @Override
    protected List<Note> getNotes() {
        return new ArrayList<>(notesTextService.getCompleteNotesBySurah(context, getSurahNumber()).values());
    }

    @Override
    protected boolean hideSurahNumber() {
        // Every row is from the same surah, so its number is left out.
        return true;
    }
}
