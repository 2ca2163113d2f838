/*
 * Gson model of one article hit from a search. Alternate spellings of several keys are accepted so
 * each variant fills the same field.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchTitle {

    @SerializedName("Title")
    public String title;

    /**
     * Accepts both "Title_Cn" and "Title_cn".
     */
    @SerializedName(alternate = "Title_cn", value = "Title_Cn") // 姑且把两种写法都加上
    public String titleCn;

    /**
     * Accepts "CreateTime" and the "CreatTime" spelling.
     */
    @SerializedName(alternate = "CreatTime", value = "CreateTime")
    public String createTime;

    @SerializedName("Category")
    public int category;

    /**
     * Three possible keys feed the same id: "VoaId", "BbcId" or "Voaid".
     */
    @SerializedName(alternate = {"BbcId", "Voaid"}, value = "VoaId")
    public int voaId;

    @SerializedName("Sound")
    public String sound;

    @SerializedName("Pic")
    public String pic;

    @SerializedName("ReadCount")
    public int readCount;

    @Override
    public String toString() {
        return "SearchTitle{" +
                "title='" + title + '\'' +
                ", titleCn='" + titleCn + '\'' +
                ", createTime='" + createTime + '\'' +
                ", category=" + category +
                ", voaId=" + voaId +
                ", sound='" + sound + '\'' +
                ", pic='" + pic + '\'' +
                ", readCount=" + readCount +
                '}';
    }
}
