/*
 * Gson model of one spoken or recorded submission, with its sentence position, votes, score and
 * the author's media paths. The isAudioCommentPlaying flag has no annotation and defaults to
 * false.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class OralStuff {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("topicid")
    public int topicId;

    @SerializedName("TopicCategory")
    public String topicCategory;

    @SerializedName("idIndex")
    public int idIndex;

    @SerializedName("paraid")
    public int paraId;

    @SerializedName("agreeCount")
    public int agreeCount;

    @SerializedName("againstCount")
    public int againstCount;

    @SerializedName("Userid")
    public int userId;

    @SerializedName("UserName")
    public String username;

    @SerializedName("vip")
    public String vip;

    @SerializedName("CreateDate")
    public String createDate;

    @SerializedName("ShuoShuo")
    public String shuoshuo;

    @SerializedName("ShuoShuoType")
    public String shuoshuoType;

    @SerializedName("ImgSrc")
    public String imgSrc;

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("image")
    public String image;

    @SerializedName("score")
    public int score;

    public boolean isAudioCommentPlaying = false;

    /**
     * Concatenates shuoshuo onto a fixed base path; a null shuoshuo ends up as the text "null".
     */
    public String getShuoShuoUrl() {
        return "http://voa.zaldenix.cn/voa/" + shuoshuo;
    }
}
