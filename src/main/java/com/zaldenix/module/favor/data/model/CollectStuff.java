/*
 * A favorite record read from JSON through Gson, where each capitalised server key such as
 * "Title_cn" or "CollectDate" maps onto a public field. Every field is a String except the
 * sentence flag.
 */
package com.zaldenix.module.favor.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CollectStuff {

    @SerializedName("Id")
    public String id;
    @SerializedName("Title")
    public String title;
    @SerializedName("Title_cn")
    public String titleCn;
    @SerializedName("DescCn")
    public String descCn;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("ReadCount")
    public String readCount;
    @SerializedName("Sound")
    public String sound;
    @SerializedName("series")
    public String series;
    @SerializedName("Pic")
    public String pic;
    @SerializedName("SentenceId")
    public String sentenceId;
    /**
     * This is the only numeric field, so Gson expects a JSON number here rather than a string.
     */
    @SerializedName("SentenceFlg")
    public int sentenceFlag;
    @SerializedName("Sentence")
    public String sentence;
    @SerializedName("Type")
    public String type;
    @SerializedName("CollectDate")
    public String collectDate;
    @SerializedName("Category")
    public String category;
    @SerializedName("CategoryName")
    public String categoryName;
    @SerializedName("Flag")
    public String flag;

    /**
     * Only the id is checked: null or "" gives false, and any non-empty id passes even when every
     * other field is missing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }
}
