/*
 * A looked-up word as the word card shows it: the word, its audio address, pronunciation,
 * definition and example sentences.
 */
package com.zaldenix.headlinelibrary.data.model;

public class Word {

    public String key;
    public String audio;
    public String pron;
    public String def;
    public String examples;

    public Word(String key, String audio, String pron, String def) {
        this.key = key;
        this.audio = audio;
        this.pron = pron;
        this.def = def;
    }
}
