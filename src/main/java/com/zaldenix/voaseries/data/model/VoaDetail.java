/*
 * One timed sentence of a lesson, with its translation and image fields, mapped by Gson.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class VoaDetail {

    @SerializedName("ParaId")
    public String paraid = "";

    @SerializedName("IdIndex")
    public String idindex = "";

    @SerializedName("Timing")
    public double startTime;   //开始时间

    @SerializedName("EndTiming")
    public double endTime;   //结束时间

    @SerializedName("Sentence")
    public String sentence = "";  //VOA句子

    @SerializedName("ImgPath")
    public String imgpath = "";

    @SerializedName("sentence_cn")
    public String sentence_cn = "";//中文翻译

    @SerializedName("ImgWords")
    public String imgwords = "";

    /**
     * This field has no annotation, so Gson maps it by its own name.
     */
    public int voaid;

    public int getWordCount() {
        // Splits on single spaces, so an empty sentence counts as 1 and a double space adds an
        // empty token.
        return sentence.split(" ").length;
    }
}
