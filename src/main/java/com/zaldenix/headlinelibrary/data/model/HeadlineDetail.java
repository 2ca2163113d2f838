/*
 * One sentence of a headline's text: its paragraph and index, the English and Chinese text and its
 * start and end time in seconds. The server sends it without the headline's id and type, which
 * DataManager fills in before it is saved.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineDetail {

    public String headlineId;
    public String type;
    @SerializedName("ParaId")
    public String paraId;
    @SerializedName("IdIndex")
    public String idIndex;
    @SerializedName("Sentence")
    public String sentence;
    @SerializedName(value = "sentence_cn", alternate = {"Sentence_cn"})
    public String sentenceCn;
    @SerializedName("Timing")
    public String timing;
    @SerializedName("EndTiming")
    public String endTiming;
}
