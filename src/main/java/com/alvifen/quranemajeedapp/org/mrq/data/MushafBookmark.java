package com.alvifen.quranemajeedapp.org.mrq.data;

/**
 * A saved mushaf position. The number is the surah on the surah mushaf and the parah on the parah
 * mushaf; getRukuNumber holds the scroll offset, under the name the bookmark adapter uses.
 */
public class MushafBookmark {
    private final Integer number;
    private final Integer scrollPosition;

    public MushafBookmark(Integer number, Integer scrollPosition) {
        this.number = number;
        this.scrollPosition = scrollPosition;
    }

    public Integer getSurahNumber() {
        return number;
    }

    public Integer getRukuNumber() {
        return scrollPosition;
    }
}
