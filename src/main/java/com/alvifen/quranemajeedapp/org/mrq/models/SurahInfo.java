package com.alvifen.quranemajeedapp.org.mrq.models;

/**
 * A surah's number, names and ayah count, as listed in the surah index.
 */
public class SurahInfo {

    private final Integer surahNumber;
    private final String nameEnglish;
    private final String nameArabic;
    private final Integer ayahCount;

    public SurahInfo(Integer surahNumber, String nameEnglish, String nameArabic, Integer ayahCount) {
        this.surahNumber = surahNumber;
        this.nameEnglish = nameEnglish;
        this.nameArabic = nameArabic;
        this.ayahCount = ayahCount;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    /**
     * The transliterated name, such as "Al-Fatihah".
     */
    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getNameArabic() {
        return nameArabic;
    }

    public Integer getAyahCount() {
        return ayahCount;
    }
}
