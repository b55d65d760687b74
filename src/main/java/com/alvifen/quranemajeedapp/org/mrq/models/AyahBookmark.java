package com.alvifen.quranemajeedapp.org.mrq.models;

/**
 * One ayah bookmark. The text is a display label built by AyahBookmarkUtil, not the ayah's text.
 */
public class AyahBookmark {

    private final Integer surahNumber;
    private final Integer ayahNumber;
    private final String formattedText;

    public AyahBookmark(Integer surahNumber, Integer ayahNumber, String formattedText) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.formattedText = formattedText;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    public String getFormattedText() {
        return formattedText;
    }
}
