package com.alvifen.quranemajeedapp.org.mrq.models;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import java.io.Serializable;

/**
 * One row of the ayah table. Every text is kept raw as stored; getAyahText formats the Arabic text
 * for the selected font.
 */
public class Ayah implements Serializable {

    private final Integer surahNumber;
    private final Integer ayahNumber;
    private final String ayahText;
    private final String ayahTextForShare;
    private final String translation;
    private final String tafseer;
    private final String words;
    private final String surahName;
    private final Integer ruku;
    private final boolean sajda;
    private final Integer parahNumber;
    private final Integer rukuParahNumber;
    private final Integer rukuSurahNumber;

    public Ayah(Integer surahNumber, Integer ayahNumber, String ayahText, String ayahTextForShare, String translation,
                String tafseer, String words, String surahName, Integer ruku, boolean sajda, Integer parahNumber,
                Integer rukuParahNumber, Integer rukuSurahNumber) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.ayahText = ayahText;
        this.ayahTextForShare = ayahTextForShare;
        this.translation = translation;
        this.tafseer = tafseer == null ? "" : tafseer;
        this.words = words;
        this.surahName = surahName;
        this.ruku = ruku;
        this.sajda = sajda;
        this.parahNumber = parahNumber;
        this.rukuParahNumber = rukuParahNumber;
        this.rukuSurahNumber = rukuSurahNumber;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    /**
     * The text of the selected Arabic font's column, with that font's sajda marker and label.
     */
    public String getAyahText(Context context) {
        return Settings.ArabicFont.getSelectedArabicFontEnum(context).formatAyah(ayahText, sajda, sajda);
    }

    public String getAyahTextForShare() {
        return ayahTextForShare;
    }

    /**
     * The selected translation (Settings.Translation).
     */
    public String getTranslation() {
        return translation;
    }

    /**
     * The same selected translation as getTranslation: the shipped texts have no separate simple
     * form.
     */
    public String getSimpleTranslation() {
        return translation;
    }

    public String getTafseer() {
        return tafseer;
    }

    public String getWords() {
        return words;
    }

    public String getSurahName() {
        return surahName;
    }

    /**
     * The ruku number within the surah on the ayah that ends a ruku, -1 on every other ayah.
     */
    public Integer getRuku() {
        return ruku;
    }

    public boolean isRukuEnd() {
        return ruku != null && ruku != -1;
    }

    public boolean isSajda() {
        return sajda;
    }

    public Integer getParahNumber() {
        return parahNumber;
    }

    /**
     * For example "Ruku 3 of the surah, ruku 5 of parah 1".
     */
    public String getAyahInfo() {
        return "Ruku " + rukuSurahNumber + " of the surah, ruku " + rukuParahNumber + " of parah " + parahNumber;
    }
}
