/*
 * Gson-mapped stored evaluation result, keyed by user, lesson, paragraph and sentence index.
 * UserEvaluateResult.from converts it into the in-memory form.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 保存评测记录用，包含分数、句子索引
 */
public class RecordEvaluate {

    @SerializedName("idindex")
    public int idIndex; //sentence的编号
    @SerializedName("userid")
    public int userId;
    @SerializedName("url")
    public String url; //hfzbddsynews04_001_021.mp3
    /**
     * 评测类型
     * */
    @SerializedName("newstype")
    public String topic;//com.zaldenix.dubcominganimation
    @SerializedName("newsid")
    public int lessonId;
    /**
     * Kept as a double; the conversion multiplies it by 20 and truncates to an int.
     */
    @SerializedName("score")
    public double score;
    @SerializedName("paraid")
    public int paraId;
    /**
     * 评测时显示的句子
     * */
    @SerializedName("sentence")
    public String sentence;
}
