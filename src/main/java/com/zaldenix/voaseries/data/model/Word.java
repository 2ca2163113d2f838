/*
 * A dictionary or vocabulary-notebook entry. Each has check treats both null and empty text as
 * absent. The constructor does not set examples, so hasExamples stays false until that field is
 * assigned.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;

/**
 * 查词结果或生词本中的一个单词
 */
public class Word {
    public String key;
    public String audioUrl;
    public String pron;
    public String def;
    public String examples;

    public Word(String key, String audioUrl, String pron, String def) {
        this.key = key;
        this.audioUrl = audioUrl;
        this.pron = pron;
        this.def = def;
    }

    public boolean hasAudioUrl() {
        return !TextUtils.isEmpty(audioUrl);
    }

    public boolean hasPronunciation() {
        return !TextUtils.isEmpty(pron);
    }

    public boolean hasDefinition() {
        return !TextUtils.isEmpty(def);
    }

    public boolean hasExamples() {
        return !TextUtils.isEmpty(examples);
    }
}
