package com.alvifen.quranemajeedapp.org.mrq.data;

import java.io.Serializable;

/**
 * The search query that a search result carries to the reading screens, so that the translation,
 * tafseer and note text can highlight it.
 */
public class AyahQueryDTO implements Serializable {
    private final String query;

    public AyahQueryDTO(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
