/*
 * Holds one course comment parsed by Gson. Vote counts, dates and ids are kept as strings, and
 * star, backId and topicId as ints.
 */
package com.zaldenix.imooclib.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CourseComment {

    @SerializedName("againstCount")
    public String againstCount;
    @SerializedName("agreeCount")
    public String agreeCount;
    @SerializedName("backId")
    public int backId;
    @SerializedName("CreateDate")
    public String createDate;
    @SerializedName("id")
    public String id;
    @SerializedName("ImgSrc")
    public String imgSrc;
    @SerializedName("ShuoShuo")
    public String shuoshuo;
    @SerializedName("ShuoShuoType")
    public String shuoshuoType;
    @SerializedName("star")
    public int star;
    @SerializedName("Title")
    public String title;
    @SerializedName("TopicId")
    public int topicId;
    @SerializedName("Userid")
    public String userId;
    @SerializedName("UserName")
    public String username;
    @SerializedName("vip")
    public String vip;

    /**
     * Falls back to userId when username is null or empty, so a comment without a name still shows
     * who wrote it.
     */
    public String getUsername() {
        return TextUtils.isEmpty(username) ? userId : username;
    }
}
