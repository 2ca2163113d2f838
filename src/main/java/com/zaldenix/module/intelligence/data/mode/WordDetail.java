/*
 * Plain holder pairing a word with an update count, built empty or with both values.
 */
package com.zaldenix.module.intelligence.data.mode;

public class WordDetail {
    public String word;
    public int updateTimes;

    public WordDetail() {
    }

    public WordDetail(String word, int updateTimes) {
        this.word = word;
        this.updateTimes = updateTimes;
    }
}
