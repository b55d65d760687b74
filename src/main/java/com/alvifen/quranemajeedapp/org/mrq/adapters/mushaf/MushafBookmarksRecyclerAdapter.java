/*
 * Turns a list of mushaf bookmarks into bookmark_row rows for a RecyclerView. The constructor
 * reads the font and the preferred Arabic text size once, so a later preference change only shows
 * up in a newly built adapter. Each bind builds a label from the row's 1-based position and the
 * bookmark's surah number. It also tags both the label and the delete icon with the same
 * "surah:ruku" string, so a listener on either view can tell which bookmark the row belongs to.
 */
package com.alvifen.quranemajeedapp.org.mrq.adapters.mushaf;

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
import com.alvifen.quranemajeedapp.org.mrq.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import java.util.List;

/**
 * Bind data with Bookmarks recycler view
 */
public class MushafBookmarksRecyclerAdapter extends RecyclerView.Adapter<MushafBookmarksRecyclerAdapter.ViewHolder> {

    /**
     * Held exactly as passed in; its order is the row order and also drives the running number
     * shown in each label.
     */
    private final List<MushafBookmark> bookmarks;

    private final Typeface font;

    private final int arabicFontSize;

    /**
     * Chooses which of the two fixed label segments is placed before the surah number.
     */
    private final boolean parahMushaf;

    /**
     * Constructor to create recycler adapter for bookmarks
     *
     * @param context       Context
     * @param bookmarks     list of bookmarks
     * @param parahMushaf whether current mushaf is surah mushaf or parah mushaf
     */
    public MushafBookmarksRecyclerAdapter(Context context, List<MushafBookmark> bookmarks, boolean parahMushaf) {
        this.bookmarks = bookmarks;
        this.font = Settings.ArabicFont.ALQALAM.getFont(context);
        this.arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        this.parahMushaf = parahMushaf;
    }

    /**
     * Inflate the layout
     */
    @NonNull
    @Override
    public MushafBookmarksRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bookmark_row, parent, false);
        return new MushafBookmarksRecyclerAdapter.ViewHolder(view);
    }

    /**
     * Bind data
     *
     * @param holder   ViewHolder
     * @param position position of card item on UI
     */
    @Override
    public void onBindViewHolder(@NonNull MushafBookmarksRecyclerAdapter.ViewHolder holder, int position) {
        MushafBookmark bookmark = bookmarks.get(position);
        // The label is a fixed prefix, then position + 1 (row 0 shows 1), then one of two fixed
        // segments chosen by parahMushaf, then the bookmark's surah number; for row 2 holding a
        // bookmark in surah 18 that gives prefix, 3, segment, 18.
        String name = "\u0628\u06a9  \u0645\u0627\u0631\u06a9  \u0646\u0645\u0628\u0631  " + (position + 1)
                + (parahMushaf ? "     \u067e\u0627\u0631\u06c1  \u0646\u0645\u0628\u0631  " : "     \u0633\u0648\u0631\u06c3  \u0646\u0645\u0628\u0631  ") + bookmark.getSurahNumber();
        holder.name.setText(name);
        holder.name.setTypeface(this.font);
        // Text is drawn 8 sp smaller than the preferred Arabic size, e.g. a preference of 30 gives
        // 22.
        holder.name.setTextSize(arabicFontSize - 8);
        // Tag format is surahNumber:rukuNumber, e.g. surah 2 ruku 5 gives "2:5"; the icon and the
        // label always carry identical tags.
        holder.image.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
        holder.name.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Returns the viewholder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.bookmark_name);
            image = itemView.findViewById(R.id.delete_bookmark);
        }
    }
}
