/*
 * Binds one surah's ayahs, all taken from a DataAdapterDTO, to ayah_list_row cards in a
 * RecyclerView. In every surah except 1 and 9, position 0 shows a fixed start card, and position p
 * binds ayahList.get(p) and counts as ayah p. In surahs 1 and 9 the card at position p is ayah p +
 * 1. onBindViewHolder resets the text colours, then either fills the start card or hands the ayah,
 * its note and the settings to AyahLayoutHandler. A tap recomputes the ayah number from the card's
 * position, writes it and the card into the shared DTO, and asks AyahUtil to show options.
 */
package com.alvifen.quranemajeedapp.org.mrq.adapters.quran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahLayoutHandler;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewSettings;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

import java.util.List;
import java.util.Map;

/**
 * Building the Recycler View for Ayahs
 */
public class AyahListAdapter extends RecyclerView.Adapter<AyahListAdapter.ViewHolder> {

    /**
     * Shared with the click listener: a tap writes the chosen ayah number and card into this DTO
     * before AyahUtil.showOptions reads it.
     */
    private final DataAdapterDTO dataDTO;
    private final List<Ayah> ayahList;
    private final Context context;
    private final Map<Integer, Note> notesMap;
    private final Integer surahNumber;
    private final AyahQueryDTO queryDTO;
    private final WordSettings wordSettings;
    private final AyahViewSettings settings;
    /**
     * Written both by onBindViewHolder (the last bound ayah) and by the click listener; only the
     * value set on the click path is passed to the DTO.
     */
    private Integer ayahNumber;

    class ViewHolder extends RecyclerView.ViewHolder {

        final View view;
        final CardView ayahCard;
        final TextView ayahTextView;
        final TextView translationTextView;
        final TextView wordsTextView;
        final TextView tafseerTextView;
        final TextView notesTextView;
        final TextView ayahNumberTextView;
        final TextView rukuInfoTextView;
        final View tafseerSeparatorView;
        final View notesSeparatorView;
        final View wordsSeparatorView;
        final View translationSeparatorView;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            ayahCard = view.findViewById(R.id.ayah_card);
            ayahTextView = view.findViewById(R.id.ayah_text);
            translationTextView = view.findViewById(R.id.ayah_translation);
            wordsTextView = view.findViewById(R.id.ayah_words);
            tafseerTextView = view.findViewById(R.id.ayah_tafseer);
            notesTextView = view.findViewById(R.id.ayah_notes);
            tafseerSeparatorView = view.findViewById(R.id.tafseer_separator);
            notesSeparatorView = view.findViewById(R.id.ayah_notes_separator);
            wordsSeparatorView = view.findViewById(R.id.ayah_words_separator);
            translationSeparatorView = view.findViewById(R.id.ayah_translation_separator);
            ayahNumberTextView = view.findViewById(R.id.ayah_number);
            rukuInfoTextView = view.findViewById(R.id.ruku_text);
            // Handle user touch on Ayah view
            view.setOnClickListener(clickedView -> {
                // Recomputed from this card's position because the field may still hold whichever
                // ayah was bound last, not the one that was tapped.
                initAyahNumber(this);
                // Position 0 holds the Bismillah card, except in Surah Fatiha and Surah Tauba
                if (getAbsoluteAdapterPosition() != 0 || surahNumber.equals(9) || surahNumber.equals(1)) {
                    // Set values to the dto and show options
                    dataDTO.setAyahNumber(ayahNumber);
                    // The tapped card is stored next to the number before showOptions reads the
                    // DTO.
                    dataDTO.setCardView(ayahCard);
                    AyahUtil.showOptions(dataDTO);
                }
            });
        }

    }

    /**
     * All lists, maps and settings are read from the DTO once; if the DTO is later given new ones,
     * this adapter keeps the old references.
     */
    public AyahListAdapter(Context context, DataAdapterDTO dataDTO) {
        this.dataDTO = dataDTO;
        this.context = context;
        this.ayahList = dataDTO.getAyahList();
        this.notesMap = dataDTO.getNotesMap();
        this.surahNumber = dataDTO.getSurahNumber();
        this.queryDTO = dataDTO.getQueryDTO();
        this.wordSettings = dataDTO.getWordSettings();
        // User selected coloring scheme for text
        this.settings = dataDTO.getAyahViewSettings();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate into view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ayah_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Handles the Ayah list
     *
     * @param holder   ViewHolder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Colours are reset first on every bind, so a recycled holder gets the user's colours
        // whether it becomes the start card or an ayah card.
        setDefaultTextviewColors(holder);
        // In surahs other than 1 and 9, the list element at index 0 is never bound, because
        // position 0 shows the start card instead.
        if (showStartCard(holder, position)) return;
        Ayah ayah = ayahList.get(position);
        this.ayahNumber = ayah.getAyahNumber();
        // Notes are keyed by ayah number, not by position; a missing key yields null, which is
        // passed on unchanged.
        Note note = notesMap.get(ayahNumber);
        // Add card values and set with them
        new AyahLayoutHandler(context, ayah, note, queryDTO, settings, wordSettings, holder.view).setValues();
    }

    /**
     * Set start card if needed
     *
     * @param holder   ViewHolder
     * @param position position
     * @return boolean
     */
    private boolean showStartCard(@NonNull ViewHolder holder, int position) {
        // Set start Card, if needed
        if (position == 0 && surahNumber != 1 && surahNumber != 9) {
            // True tells onBindViewHolder the row is complete and no ayah should be bound to it.
            setStartCard(holder);
            return true;
        }
        return false;
    }


    /**
     * Sets the ayah number respect to position
     * @param holder ViewHolder
     */
    private void initAyahNumber(ViewHolder holder) {
        // Ayah number starts from 1, array index from 0
        if (surahNumber.equals(9) || surahNumber.equals(1)) {
            // Surahs 1 and 9 have no start card, so position 0 is ayah 1: position 4 gives ayah 5.
            ayahNumber = (holder.getAbsoluteAdapterPosition() + 1);
        } else {
            // Elsewhere the start card takes position 0, so the position equals the ayah number:
            // position 4 gives ayah 4.
            ayahNumber = holder.getAbsoluteAdapterPosition();
        }
    }

    /**
     * Sets start card
     * @param holder ViewHolder
     */
    private void setStartCard(@NonNull AyahListAdapter.ViewHolder holder) {
        // Set start Card with Bismillah
        holder.ayahTextView.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650");
        // Styled with the Arabic font and size from wordSettings, not from the colour settings.
        holder.ayahTextView.setTypeface(wordSettings.getArabicFont());
        holder.ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        // Hide all other views
        holder.ayahNumberTextView.setVisibility(View.GONE);
        // Every secondary view is set to GONE rather than INVISIBLE, so it takes no space and the
        // card shrinks to its Arabic text; several of these views are also hidden inside
        // hideTranslationAndTafseer.
        hideTranslationAndTafseer(holder);
        holder.notesTextView.setVisibility(View.GONE);
        holder.notesSeparatorView.setVisibility(View.GONE);
        holder.wordsTextView.setVisibility(View.GONE);
        holder.wordsSeparatorView.setVisibility(View.GONE);
        holder.rukuInfoTextView.setVisibility(View.GONE);
    }

    /**
     * Helper method to hide translation and tafseer text view
     *
     * @param holder ViewHolder
     */
    private void hideTranslationAndTafseer(AyahListAdapter.ViewHolder holder) {
        // Besides translation and tafseer, this also hides the notes separator and the words view
        // and its separator.
        holder.translationTextView.setVisibility(View.GONE);
        holder.translationSeparatorView.setVisibility(View.GONE);
        holder.tafseerTextView.setVisibility(View.GONE);
        holder.tafseerSeparatorView.setVisibility(View.GONE);
        holder.notesSeparatorView.setVisibility(View.GONE);
        holder.wordsTextView.setVisibility(View.GONE);
        holder.wordsSeparatorView.setVisibility(View.GONE);
    }

    /**
     * Sets the default text colors for Ayah card
     *
     * @param holder ViewHolder for ayah text
     */
    private void setDefaultTextviewColors(ViewHolder holder) {
        // Only the three main texts are coloured here; the notes, words and ruku texts are left
        // untouched by this method.
        holder.ayahTextView.setTextColor(settings.getArabicTextColor());
        holder.translationTextView.setTextColor(settings.getTranslationTextColor());
        holder.tafseerTextView.setTextColor(settings.getTafseerTextColor());
    }

    @Override
    public int getItemCount() {
        // Counts every list element, including index 0, which in surahs other than 1 and 9 is
        // shown as the start card.
        return ayahList.size();
    }
}
