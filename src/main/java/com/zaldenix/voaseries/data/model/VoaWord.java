/*
 * Vocabulary entry of a lesson. The has methods use TextUtils.isEmpty, so null and empty strings
 * both count as absent.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;

public class VoaWord {
    public String audio;
    public String pron;
    public String def;
    public String example;
    public String word;
    public int indexId;
    /**
     * Kept as a String here, unlike the int voaid in Voa.
     */
    public String voaid;

    public VoaWord() {
    }

    public VoaWord(String def, String word, int indexId) {
        this.def = def;
        this.word = word;
        this.indexId = indexId;
    }

    public VoaWord(String voaid, String def, String word, int indexId) {
        this.voaid = voaid;
        this.def = def;
        this.word = word;
        this.indexId = indexId;
    }

    public boolean hasAudio() {
        return !TextUtils.isEmpty(audio);
    }

    public boolean hasPronunciation() {
        return !TextUtils.isEmpty(pron);
    }

    public boolean hasDefinition() {
        return !TextUtils.isEmpty(def);
    }

    public boolean hasExample() {
        return !TextUtils.isEmpty(example);
    }

    /**
     * Always adds brackets, so a null pron gives "[null]". Check hasPronunciation first.
     */
    public String getPronunciation() {
        return "[" + pron + "]";
    }
}
