package com.alvifen.quranemajeedapp.org.mrq.models;

/**
 * One page of a surah's introduction. The text is HTML.
 */
public class SurahIntro {

    private final String heading;
    private final String text;

    public SurahIntro(String heading, String text) {
        this.heading = heading;
        this.text = text;
    }

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }
}
