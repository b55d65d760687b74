package com.alvifen.quranemajeedapp.org.mrq.adapters.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import java.util.List;

/**
 * Handles Notes headings
 */
public class NoteHeadingsRecyclerAdapter extends RecyclerView.Adapter<NoteHeadingsRecyclerAdapter.ViewHolder> {

    private final List<Note> notesList;
    private final Typeface urduFont;
    private final int urduFontSize;
    private final boolean hideSurahNumber;

    /**
     * Constructor
     *
     * @param context         Context
     * @param notesList       list of notes
     * @param hideSurahNumber whether to hide surah number
     */
    public NoteHeadingsRecyclerAdapter(Context context, List<Note> notesList, boolean hideSurahNumber) {
        this.notesList = notesList;
        this.hideSurahNumber = hideSurahNumber;
        // Unlike the bookmark lists, this uses the user's selected Urdu font and the preferred
        // size unreduced.
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    /**
     * Create view and inflate
     *
     * @param parent   ViewGroup
     * @param viewType int
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate into view
        View view = inflater.inflate(R.layout.note_heading_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Bind data
     *
     * @param holder   ViewHolder
     * @param position position of card item on UI
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set headings
        Note note = notesList.get(position);
        // When hideSurahNumber is set, this part is empty, so the text starts with a space that
        // trim() below removes.
        String surahName = hideSurahNumber ? "" : "\u0633\u0648\u0631\u06c3 " + note.getSurahName() + " "
                + note.getSurahNumber();
        // Shown in full, the surah part and the ayah part go on one line and the heading goes on
        // the next. When hidden, only the ayah part, ": " and the heading remain, all on one line.
        String text = surahName + " \u0622\u06cc\u062a \u0646\u0645\u0628\u0631 " + note.getAyahNumber() +
                (hideSurahNumber ? ": " : "\n") + note.getHeading();
        TextUtil.setTextWithFormattedNumbers(holder.name, text.trim());
        holder.name.setTypeface(this.urduFont);
        holder.name.setTextSize(urduFontSize);
        // Tag format is "surah:ayah", e.g. "3:15", set on both the row text and the delete icon so
        // either identifies the note.
        holder.name.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
        holder.image.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
    }

    /**
     * Returns total item count in the list
     *
     * @return total item
     */
    @Override
    public int getItemCount() {
        return notesList.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.delete_note);
        }
    }
}
