/*
 * Gson-mapped reply under a comment. Unlike Comment, userid is an int and againstCount is a
 * string, and getUsername supplies a fallback label.
 */
package com.zaldenix.headlinelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 评论的回复，可互动
 */
public class ReplyComment {

    @SerializedName("backId")
    public int backId;
    @SerializedName("CreateDate")
    public String createDate;
    @SerializedName("ImgSrc")
    public String imgSrc;
    @SerializedName("ShuoShuo")
    public String shuoShuo;
    @SerializedName("ShuoShuoType")
    public String shuoShuoType;
    @SerializedName("UserName")
    public String username;
    @SerializedName("Userid")
    public int userid;
    @SerializedName("agreeCount")
    public int agreeCount;
    @SerializedName("againstCount")
    public String againstCount;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "star")
    public int star;
    @SerializedName(value = "vip")
    public String vip;

    public String getUsername() {
        // When username is null or empty, shows the numeric userid instead, e.g. 42 becomes "42";
        // a missing key gives "0".
        return TextUtils.isEmpty(username) ? String.valueOf(userid) : username;
    }
}
