/*
 * Shows ayah bookmarks as bookmark_row rows in a RecyclerView, with each row's text taken
 * ready-made from the bookmark's getFormattedText. The font and preferred Arabic size are read
 * once in the constructor. filterList swaps in a whole new backing list and triggers a full
 * rebind; any filtering happens before that call, and this adapter only replaces and redraws. Each
 * row's label and delete icon get the same "surah:ayah" tag, so a listener on either view can
 * identify the bookmark.
 */
package com.alvifen.quranemajeedapp.org.mrq.adapters.quran;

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
import com.alvifen.quranemajeedapp.org.mrq.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import java.util.List;

/**
 * Bind data with Bookmarks recycler view
 */
public class AyahBookmarksRecyclerAdapter extends RecyclerView.Adapter<AyahBookmarksRecyclerAdapter.ViewHolder> {

    /**
     * Not final because filterList replaces it; getItemCount and onBindViewHolder always read
     * whichever list was set last.
     */
    private List<AyahBookmark> bookmarks;

    private final Typeface arabicFont;
    private final int arabicFontSize;

    /**
     * Constructor to create recycler adapter for bookmarks
     *
     * @param context       Context
     * @param bookmarks List of bookmarks
     */
    public AyahBookmarksRecyclerAdapter(Context context, List<AyahBookmark> bookmarks) {
        this.bookmarks = bookmarks;
        this.arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        this.arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
    }

    /**
     * Replaces the shown list of bookmarks
     *
     * @param bookmarks List of bookmarks
     */
    public void filterList(List<AyahBookmark> bookmarks) {
        this.bookmarks = bookmarks;
        // notifyDataSetChanged rebinds every visible row, since the old and new lists are never
        // compared item by item.
        notifyDataSetChanged();
    }

    /**
     * Inflate the layout
     */
    @NonNull
    @Override
    public AyahBookmarksRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bookmark_row, parent, false);
        return new AyahBookmarksRecyclerAdapter.ViewHolder(view);
    }

    /**
     * Bind data
     *
     * @param holder   ViewHolder
     * @param position position of card item on UI
     */
    @Override
    public void onBindViewHolder(@NonNull AyahBookmarksRecyclerAdapter.ViewHolder holder, int position) {
        AyahBookmark bookmark = bookmarks.get(position);
        Integer ayahNumber = bookmark.getAyahNumber();
        Integer surahNumber = bookmark.getSurahNumber();
        holder.name.setText(bookmark.getFormattedText());
        holder.name.setTypeface(this.arabicFont);
        // Drawn 8 sp below the preferred Arabic size, e.g. 28 becomes 20.
        holder.name.setTextSize(arabicFontSize - 8);
        // Tag format is surahNumber:ayahNumber, e.g. surah 3 ayah 7 gives "3:7"; the icon and the
        // label get the same tag.
        holder.image.setTag(surahNumber + ":" + ayahNumber);
        holder.name.setTag(surahNumber + ":" + ayahNumber);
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
