package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的一条口语作品（评测句子或配音）
 */
public class SpeakRankWork {

    @SerializedName("id")
    public int id;

    @SerializedName("TopicId")
    public int voaId;

    @SerializedName("paraid")
    public int paraid;

    @SerializedName("IdIndex")
    public int idindex;

    @SerializedName("ShuoShuoType")
    public int shuoshuoType;

    @SerializedName("ShuoShuo")
    public String shuoshuo = "";

    @SerializedName("score")
    public int score;

    @SerializedName("agreeCount")
    public int agreeCount;

    @SerializedName("againstCount")
    public int againstCount;

    @SerializedName("CreateDate")
    public String createdate = "";

    public int userid;
    public String username;

    // 以下由本地补充
    public String readText = "";
    public String title = "";
    public String titleCn = "";
    public String description = "";
    public String imgsrc = "";
    public boolean isAudioCommentPlaying = false;

    public String getShuoShuoUrl() {
        return "http://voa.zaldenix.cn/voa/" + shuoshuo;
    }

    public String getUpvoteCount() {
        return String.valueOf(agreeCount);
    }

    public String getDownvoteCount() {
        return String.valueOf(againstCount);
    }

    public String getScore() {
        return String.valueOf(score);
    }
}
