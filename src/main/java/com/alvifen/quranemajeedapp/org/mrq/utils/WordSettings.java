/*
 * Carries the Arabic and Urdu typefaces, their sizes and a line-spacing flag together with one
 * target view and words string. Word-by-word display code gets all of these from a single object.
 * The settings fields are final and fixed once built. The view and words stay null until
 * setVariables is called and can be replaced together later, which lets one instance serve several
 * views.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

/**
 * Snapshot of the chosen fonts, sizes and line spacing, taken at construction. setVariables names
 * the view and the words string ("arabic : urdu" entries joined by "   |  ") that
 * AyahUtil.showWordByWordTranslation shows.
 */
public class WordSettings {

    private final Context context;
    private final Typeface arabicFont;
    private final int arabicFontSize;
    private final Typeface urduFont;
    private final int urduFontSize;
    private final boolean applyLineSpacing;
    /**
     * Both this and words are changed only by setVariables, always together.
     */
    private TextView textView;
    private String words;

    public WordSettings(Context context) {
        this.context = context;
        this.arabicFont = Settings.ArabicFont.getSelectedFont(context);
        this.arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
        // The line-spacing flag comes from the Urdu font setting, not the Arabic one.
        this.applyLineSpacing = Settings.UrduFont.applyLineSpacing(context);
    }

    public void setVariables(TextView textView, String words) {
        this.textView = textView;
        this.words = words;
    }

    public Context getContext() {
        return context;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getWords() {
        return words;
    }

    public Typeface getArabicFont() {
        return arabicFont;
    }

    public int getArabicFontSize() {
        return arabicFontSize;
    }

    public Typeface getUrduFont() {
        return urduFont;
    }

    public int getUrduFontSize() {
        return urduFontSize;
    }

    public boolean isApplyLineSpacing() {
        return applyLineSpacing;
    }
}
