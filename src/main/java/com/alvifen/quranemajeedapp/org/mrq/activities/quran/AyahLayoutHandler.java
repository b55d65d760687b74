/*
 * Fills the views of one ayah page from an ayah, its optional note and the view settings. The
 * constructor looks up every view in the given root and reads the three user text colours once;
 * setValues then runs fixed steps in order. setTextViewStyles first makes the translation, tafseer
 * and separator views visible, and each later step hides what its setting or data rules out. The
 * Quran-only step runs last, so its hiding overrides anything shown earlier. The handler keeps its
 * views, so it works only on the root it was built with.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

public class AyahLayoutHandler {

    private final Context context;
    private final Ayah ayah;
    private final Note note;
    private final AyahQueryDTO queryDTO;
    private final AyahViewSettings settings;
    private final WordSettings wordSettings;
    /**
     * Read from Settings at construction and applied by setDefaultTextviewColors. The ayah number
     * colour comes from the view settings instead.
     */
    private final int arabicTextColor;
    private final int urduTextColor;
    private final int tafseerTextColor;
    private final TextView ayahTextView;
    private final TextView translationTextView;
    private final TextView wordsTextView;
    private final TextView tafseerTextView;
    private final TextView notesTextView;
    private final View tafseerSeparatorView;
    private final View notesSeparatorView;
    private final View wordsSeparatorView;
    private final View ayahTranslationSeparatorView;
    private final TextView ayahNumberTextView;
    private final TextView rukuInfoTextView;

    public AyahLayoutHandler(Context context, Ayah ayah, Note note, AyahQueryDTO queryDTO, AyahViewSettings settings, WordSettings wordSettings, View rootView) {
        this.context = context;
        this.ayah = ayah;
        this.note = note;
        this.queryDTO = queryDTO;
        this.settings = settings;
        this.wordSettings = wordSettings;
        this.arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
        this.urduTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
        this.tafseerTextColor = Settings.TextColor.getSelectedTafseerTextColor(context);
        ayahTextView = rootView.findViewById(R.id.ayah_text);
        translationTextView = rootView.findViewById(R.id.ayah_translation);
        wordsTextView = rootView.findViewById(R.id.ayah_words);
        tafseerTextView = rootView.findViewById(R.id.ayah_tafseer);
        notesTextView = rootView.findViewById(R.id.ayah_notes);
        tafseerSeparatorView = rootView.findViewById(R.id.tafseer_separator);
        notesSeparatorView = rootView.findViewById(R.id.ayah_notes_separator);
        wordsSeparatorView = rootView.findViewById(R.id.ayah_words_separator);
        ayahTranslationSeparatorView = rootView.findViewById(R.id.ayah_translation_separator);
        ayahNumberTextView = rootView.findViewById(R.id.ayah_number);
        rukuInfoTextView = rootView.findViewById(R.id.ruku_text);
    }

    /**
     * Order matters. Running setTextViewStyles later would undo the hiding done by the steps
     * before it, and running hideComponentsForQuranOnlyView earlier would let setWordByWord or
     * setNotes make hidden views visible again.
     */
    public void setValues() {
        setTextViewStyles();
        setAyahText();
        setAyahNumber();
        setTranslationAndTafseer();
        setRukuInfo();
        setWordByWord();
        setNotes();
        hideComponentsForQuranOnlyView();
    }

    private void setAyahText() {
        TextUtil.setArabicText(context, ayahTextView, ayah.getAyahText(context));
    }

    /**
     * Three cases. Quran-only leaves everything to hideComponentsForQuranOnlyView. Tafseer mode
     * shows the full translation, and shows the tafseer with its separator only when the tafseer
     * text is non-empty. Any other mode shows the simple translation and hides the tafseer.
     */
    private void setTranslationAndTafseer() {
        if (settings.isViewModeWithQuran())
            return;
        if (settings.isViewModeWithTafseer()) {
            TextUtil.setTranslation(context, queryDTO, ayah.getTranslation(), translationTextView);
            translationTextView.setVisibility(View.VISIBLE);
            String tafseerText = ayah.getTafseer();
            if (!tafseerText.equals("")) {
                TextUtil.setTafseer(context, queryDTO, tafseerText, tafseerTextView);
                tafseerTextView.setVisibility(View.VISIBLE);
                tafseerSeparatorView.setVisibility(View.VISIBLE);
            } else {
                tafseerTextView.setVisibility(View.GONE);
                tafseerSeparatorView.setVisibility(View.GONE);
            }
            return;
        }
        TextUtil.setTranslation(context, queryDTO, ayah.getSimpleTranslation(), translationTextView);
        translationTextView.setVisibility(View.VISIBLE);
        tafseerTextView.setVisibility(View.GONE);
        tafseerSeparatorView.setVisibility(View.GONE);
    }

    private void setAyahNumber() {
        // An ayah that ends a ruku gets a fixed suffix: ayah 7 ending a ruku shows "7" followed by
        // a space and that suffix, otherwise just "7".
        ayahNumberTextView.setText(ayah.getAyahNumber().toString() + (ayah.isRukuEnd() ? " \u0639" : ""));
    }

    private void setRukuInfo() {
        if (settings.isHideRukuInfo()) {
            rukuInfoTextView.setVisibility(View.GONE);
        } else {
            rukuInfoTextView.setText(ayah.getAyahInfo());
            rukuInfoTextView.setVisibility(View.VISIBLE);
            // Styled after the text is set, from the Urdu font size and whether the ayah ends a
            // ruku.
            AyahUtil.setRukuInfoStyle(context, rukuInfoTextView, wordSettings.getUrduFontSize(), ayah.isRukuEnd());
        }
    }

    /**
     * Word-by-word uses the note's marked words when there are any, otherwise the ayah's own
     * words. The separator is shown, then hidden again when neither translation nor tafseer mode
     * is on and ruku info is hidden.
     */
    private void setWordByWord() {
        if (!settings.isShowWords()) {
            wordsTextView.setVisibility(View.GONE);
            wordsSeparatorView.setVisibility(View.GONE);
            return;
        }
        wordSettings.setVariables(wordsTextView, getAyahWords());
        AyahUtil.showWordByWordTranslation(wordSettings);
        ayahNumberTextView.setVisibility(View.VISIBLE);
        wordsSeparatorView.setVisibility(View.VISIBLE);
        if (!settings.isViewModeWithTranslation() && !settings.isViewModeWithTafseer() && settings.isHideRukuInfo())
            wordsSeparatorView.setVisibility(View.GONE);
    }

    private void setNotes() {
        // A null note, or one with empty text, hides both the notes view and its separator.
        if (note == null || TextUtil.isEmpty(note.getNote())) {
            notesTextView.setVisibility(View.GONE);
            notesSeparatorView.setVisibility(View.GONE);
            return;
        }
        // Notes go through the same formatter as translations, using the note's display form.
        TextUtil.setTranslation(context, queryDTO, note.getNoteForDisplay(), notesTextView);
        notesTextView.setVisibility(View.VISIBLE);
        notesSeparatorView.setVisibility(View.VISIBLE);
    }

    private String getAyahWords() {
        return (note != null && !TextUtil.isEmpty(note.getMarkedWords()))
                ? note.getMarkedWords()
                : ayah.getWords();
    }

    private void setTextViewStyles() {
        Typeface urduFont = wordSettings.getUrduFont();
        translationTextView.setTypeface(urduFont);
        notesTextView.setTypeface(urduFont);
        tafseerTextView.setTypeface(urduFont);
        ayahTextView.setTypeface(wordSettings.getArabicFont());
        ayahNumberTextView.setTypeface(Settings.EnglishFont.MONTSERRAT.getFont(context));
        rukuInfoTextView.setTypeface(wordSettings.getArabicFont());
        int urduFontSize = wordSettings.getUrduFontSize();
        translationTextView.setTextSize(urduFontSize);
        notesTextView.setTextSize(urduFontSize);
        tafseerTextView.setTextSize(urduFontSize);
        // Ruku info is drawn 9 units smaller than the Urdu text: an Urdu size of 22 gives 13.
        rukuInfoTextView.setTextSize(urduFontSize - 9);
        ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        ayahNumberTextView.setVisibility(View.VISIBLE);
        // setLineSpacing takes an added spacing and a multiplier; both are 1.15 here for the three
        // Urdu texts.
        if (wordSettings.isApplyLineSpacing()) {
            translationTextView.setLineSpacing(1.15f, 1.15f);
            notesTextView.setLineSpacing(1.15f, 1.15f);
            tafseerTextView.setLineSpacing(1.15f, 1.15f);
        }
        // Arabic line spacing depends on the chosen Arabic font; with neither of these two fonts
        // it is left unchanged.
        if (settings.isMuhammadiFontSelected()) {
            ayahTextView.setLineSpacing(1.3f, 1.3f);
        } else if (settings.isQalamFontSelected()) {
            ayahTextView.setLineSpacing(1.09f, 1.09f);
        }
        setDefaultTextviewColors();
        // Resets these views to visible, so the later steps start from a known state and only hide
        // what their settings rule out.
        this.translationTextView.setVisibility(View.VISIBLE);
        this.tafseerTextView.setVisibility(View.VISIBLE);
        this.tafseerSeparatorView.setVisibility(View.VISIBLE);
        this.notesSeparatorView.setVisibility(View.VISIBLE);
        this.ayahTranslationSeparatorView.setVisibility(View.VISIBLE);
    }

    private void setDefaultTextviewColors() {
        ayahTextView.setTextColor(arabicTextColor);
        translationTextView.setTextColor(urduTextColor);
        tafseerTextView.setTextColor(tafseerTextColor);
        ayahNumberTextView.setTextColor(getRukuEndColor());
    }

    private int getRukuEndColor() {
        // Ruku-ending ayahs get the orange colour only outside the dark theme; otherwise the
        // normal ayah number colour is used.
        return (ayah.isRukuEnd() && !settings.isDarkTheme()) ? settings.getOrangeTextColor() : settings.getAyahNumberColor();
    }

    /**
     * Runs last. Besides translation and tafseer, it also hides the notes, even when the ayah has
     * one.
     */
    private void hideComponentsForQuranOnlyView() {
        if (!settings.isViewModeWithQuran())
            return;
        translationTextView.setVisibility(View.GONE);
        tafseerTextView.setVisibility(View.GONE);
        tafseerSeparatorView.setVisibility(View.GONE);
        notesSeparatorView.setVisibility(View.GONE);
        ayahTranslationSeparatorView.setVisibility(View.GONE);
        boolean isWordByWordEnabled = settings.isShowWords();
        notesTextView.setVisibility(View.GONE);
        // The ayah number stays only if ruku info is hidden or word-by-word is on. Ruku shown with
        // words off gives GONE, ruku shown with words on gives VISIBLE, and ruku hidden gives
        // VISIBLE either way.
        ayahNumberTextView.setVisibility((!settings.isHideRukuInfo() && !isWordByWordEnabled) ? View.GONE : View.VISIBLE);

        // With word-by-word on, the words view and its separator keep the visibility setWordByWord
        // gave them.
        if (!isWordByWordEnabled) {
            wordsSeparatorView.setVisibility(View.GONE);
            wordsTextView.setVisibility(View.GONE);
        }
    }
}
