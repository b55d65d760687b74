/*
 * Holds the display settings the ayah pager reads, taken from stored preferences and colour
 * resources when the object is built. Fonts, colours and theme are final and keep the values read
 * then. The three view-mode flags, showWords and showRukuInfo have setters, which AyahViewActivity
 * calls after changing the matching preference so that a rebuilt adapter sees the new values.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import java.io.Serializable;

/**
 * Implements Serializable; every field is a boolean or an int.
 */
public class AyahViewSettings implements Serializable {

    protected boolean viewModeWithTafseer;
    protected final boolean muhammadiFontSelected;
    protected final boolean qalamFontSelected;
    protected final int ayahNumberColor;
    protected final int arabicTextColor;
    protected final int translationTextColor;
    protected final int tafseerTextColor;
    protected final int orangeTextColor;
    protected final boolean darkTheme;
    protected boolean viewModeWithTranslation;
    protected boolean viewModeWithQuran;
    protected boolean showWords;
    protected boolean showRukuInfo;

    public AyahViewSettings(Context context) {
        // The three mode flags are read independently, and the constructor does not check that
        // exactly one of them is true.
        this.viewModeWithTafseer = Settings.ViewMode.isViewModeWithTafseer(context);
        this.viewModeWithTranslation = Settings.ViewMode.isViewModeWithTranslation(context);
        this.viewModeWithQuran = Settings.ViewMode.isViewModeQuran(context);

        this.muhammadiFontSelected = Settings.ArabicFont.isMuhammadiFontSelected(context);
        this.qalamFontSelected = Settings.ArabicFont.isQalamFontSelected(context);

        this.showWords = Settings.AyahShowHide.showWords(context);
        this.showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);

        this.arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
        // The translation colour comes from the Urdu text colour setting.
        this.translationTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
        this.tafseerTextColor = Settings.TextColor.getSelectedTafseerTextColor(context);
        this.darkTheme = Settings.Theme.isDarkTheme(context);
        // These two colours come from fixed resources rather than preferences and are resolved
        // against the given context.
        this.orangeTextColor = ContextCompat.getColor(context, R.color.orangeTextColor);
        this.ayahNumberColor = ContextCompat.getColor(context, R.color.separator);
    }

    public boolean isViewModeWithTafseer() {
        return viewModeWithTafseer;
    }

    public void setViewModeWithTafseer(boolean viewModeWithTafseer) {
        this.viewModeWithTafseer = viewModeWithTafseer;
    }

    public boolean isViewModeWithQuran() {
        return viewModeWithQuran;
    }

    public void setViewModeWithQuran(boolean viewModeWithQuran) {
        this.viewModeWithQuran = viewModeWithQuran;
    }

    public boolean isViewModeWithTranslation() {
        return viewModeWithTranslation;
    }

    public void setViewModeWithTranslation(boolean viewModeWithTranslation) {
        this.viewModeWithTranslation = viewModeWithTranslation;
    }

    public boolean isMuhammadiFontSelected() {
        return muhammadiFontSelected;
    }

    public boolean isQalamFontSelected() {
        return qalamFontSelected;
    }

    public boolean isShowWords() {
        return showWords;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setShowWords(boolean showWords) {
        this.showWords = showWords;
    }

    /**
     * Returns the inverse of showRukuInfo, while the setter takes the positive form, so
     * setShowRukuInfo(true) makes this return false.
     */
    public boolean isHideRukuInfo() {
        return !this.showRukuInfo;
    }

    public void setShowRukuInfo(boolean showRukuInfo) {
        this.showRukuInfo = showRukuInfo;
    }

    public int getArabicTextColor() {
        return arabicTextColor;
    }

    public int getTranslationTextColor() {
        return translationTextColor;
    }

    public int getAyahNumberColor() {
        return ayahNumberColor;
    }

    public int getOrangeTextColor() {
        return orangeTextColor;
    }

    public int getTafseerTextColor() {
        return tafseerTextColor;
    }
}
