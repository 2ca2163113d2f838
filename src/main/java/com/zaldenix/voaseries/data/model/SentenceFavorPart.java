/*
 * Holds one favorited sentence as Gson reads it from JSON, together with the title, picture, audio
 * and category fields of the item it belongs to. Each annotated field takes its value from the
 * quoted JSON key.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class SentenceFavorPart {
    @SerializedName("Id")
    public int voaId;
    @SerializedName("Category")
    public String category;
    @SerializedName("CategoryName")
    public String categoryName;
    @SerializedName("Title")
    public String title;
    @SerializedName("Title_cn")
    public String titleCn;
    @SerializedName("Pic")
    public String pic;
    @SerializedName("Sound")
    public String sound;
    @SerializedName("ReadCount")
    public String readCount;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("Sentence")
    public String sentence;
    @SerializedName("DescCn")
    public String descCn;
    @SerializedName("Type")
    public String type;
    @SerializedName("endTime")
    public double endTime;
    @SerializedName("SentenceId")
    public double startTime;
    @SerializedName("series")
    public String series;
    @SerializedName("soundsentence")
    public String soundSentence;
    @SerializedName("titlecn")
    public String sentenceCn;

    @SerializedName("CollectDate")
    public String collectDate;

    /**
     * This field and the next four carry no annotation, so Gson binds them to keys spelled exactly
     * like the field names, and leaves 0 or null when those keys are absent.
     */
    public int userId;
    public int paraId;
    public int indexId;
    public String flag;
    public String syncFlag;
}
