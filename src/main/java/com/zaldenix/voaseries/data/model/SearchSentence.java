/*
 * Gson model of one sentence hit from a search. The article id is read from either a VoaId or a
 * BbcId key.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchSentence {
    /**
     * Gson accepts "VoaId" or "BbcId", so both source formats fill the same field.
     */
    @SerializedName(alternate = "BbcId", value = "VoaId")
    public int voaId;            // 文章id

    @SerializedName("IdIndex")
    public int indexId;          // 句序号

    @SerializedName("Sentence_cn")
    public String sentenceCn;

    @SerializedName("Sentence")
    public String sentence;

    @SerializedName("ParaId")
    public int paraId;

    /**
     * begin and end are timing values read as doubles.
     */
    @SerializedName("Timing")
    public double begin;

    @SerializedName("EndTiming")
    public double end;

    @SerializedName("SoundText")
    public String sound; // 暂不知这是什么
}
