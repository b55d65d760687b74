package com.alvifen.quranemajeedapp.org.mrq.models;

import android.text.TextUtils;

import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

/**
 * The user's note on one ayah: a heading, the note text and the marked difficult words, which use
 * the words format "arabic : meaning" joined by "   |  ".
 */
public class Note {

    private Integer surahNumber;
    private Integer ayahNumber;
    private String surahName;
    private String heading;
    private String note;
    private String markedWords;

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(Integer surahNumber) {
        this.surahNumber = surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(Integer ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMarkedWords() {
        return markedWords;
    }

    public void setMarkedWords(String markedWords) {
        this.markedWords = markedWords;
    }

    /**
     * HTML shown under the ayah: the heading, when there is one, in bold on its own line above the
     * note text. The user's text is escaped and keeps its line breaks.
     */
    public String getNoteForDisplay() {
        String text = TextUtils.htmlEncode(note == null ? "" : note).replace("\n", "<br>");
        return TextUtil.isEmpty(heading) ? text : "<b>" + TextUtils.htmlEncode(heading) + "</b><br>" + text;
    }
}
