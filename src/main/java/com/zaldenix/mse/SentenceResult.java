/*
 * Gson-mapped score for one sentence: word count, total score, sentence text, a URL and a list of
 * per-word scores.
 */
package com.zaldenix.mse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentenceResult {
    @SerializedName("word_count")
    public int wordCount;

    @SerializedName("total_score")
    public double totalScore;

    @SerializedName("sentence")
    public String sentence;

    @SerializedName("URL")
    public String url;

    @SerializedName("words")
    public List<WordScoreInfo> words;
}
