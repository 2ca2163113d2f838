package com.zaldenix.mse;

import com.google.gson.annotations.SerializedName;

/**
 * The score of one word of an evaluated sentence.
 */
public class WordScoreInfo {
    @SerializedName("content")
    public String content;
    @SerializedName("score")
    public double score;
}
