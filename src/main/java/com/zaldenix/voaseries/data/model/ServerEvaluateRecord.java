/*
 * Receives one speech-evaluation result from the server through Gson, keyed by user, lesson,
 * paragraph and sentence index, with its score and a url string.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 评测记录
 */
public class ServerEvaluateRecord {
    @SerializedName("userid")
    public int userId;

    @SerializedName("newsid")
    public int lessonId;

    @SerializedName("sentence")
    public String sentence;

    @SerializedName("score")
    public double score;

    @SerializedName("idindex")
    public int idIndex;

    @SerializedName("paraid")
    public int paraId;

    @SerializedName("newstype")
    public String type;

    @SerializedName("url")
    public String url;
}
