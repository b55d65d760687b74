package com.alvifen.quranemajeedapp.org.mrq.models;

/**
 * One entry of a collection: an ayah (surah and ayah numbers) or a parah position (parah number
 * and scroll offset), told apart by the CollectionUtil.CollectionItemType number.
 */
public class CollectionItem {

    private int type;
    private Integer surahNumber;
    private Integer ayahNumber;
    private Integer parahNumber;
    private Integer parahLocation;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public Integer getParahNumber() {
        return parahNumber;
    }

    public void setParahNumber(Integer parahNumber) {
        this.parahNumber = parahNumber;
    }

    public Integer getParahLocation() {
        return parahLocation;
    }

    public void setParahLocation(Integer parahLocation) {
        this.parahLocation = parahLocation;
    }
}
