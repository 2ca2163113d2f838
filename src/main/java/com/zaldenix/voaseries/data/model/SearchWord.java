/*
 * Dictionary entry with US and UK phonetics and audio. The helpers report a pronunciation only
 * when both its phonetic text and its audio path are present.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;

public class SearchWord {
    /**
     * Shared all-empty instance; the no-arg constructor gives every field "".
     */
    public static final SearchWord EMPTY = new SearchWord();
    public String id;
    public String word;
    public String definition;

    public String phAm;
    public String phAmMp3;

    public String phEn;
    public String phEnMp3;

    public SearchWord() {
        this.id = "";
        this.word = "";
        this.definition = "";
        this.phAm = "";
        this.phEn = "";
        this.phAmMp3 = "";
        this.phEnMp3 = "";
    }

    public SearchWord(String id, String word, String definition, String phAm, String phAmMp3, String phEn, String phEnMp3) {
        this.id = id;
        this.word = word;
        this.definition = definition;
        this.phAm = phAm;
        this.phAmMp3 = phAmMp3;
        this.phEn = phEn;
        this.phEnMp3 = phEnMp3;
    }

    /**
     * Requires both the phonetic text and its mp3 path; null and "" both count as missing.
     */
    public boolean hasUsaPronunciation() {
        return !TextUtils.isEmpty(phAm) && !TextUtils.isEmpty(phAmMp3);
    }

    public boolean hasUKPronunciation() {
        return !TextUtils.isEmpty(phEn) && !TextUtils.isEmpty(phEnMp3);
    }
}
