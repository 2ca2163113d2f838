/*
 * Gson model of one reply under a Comment. Its fields mirror Comment's JSON keys, though some
 * types differ, such as againstCount being a String here.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ReplyComment {

    @SerializedName("id")
    public String id;

    @SerializedName("Userid")
    public int userId;

    @SerializedName("UserName")
    public String username;

    @SerializedName("vip")
    public String vip;
    @SerializedName("ShuoShuo")
    public String shuoshuo;

    @SerializedName("CreateDate")
    public String createDate;

    @SerializedName("ShuoShuoType")
    public String shuoshuoType;

    @SerializedName("star")
    public int star;

    @SerializedName("ImgSrc")
    public String imgSrc;

    @SerializedName("againstCount")
    public String againstCount;

    @SerializedName("backId")
    public int backId;

    /**
     * Falls back to the numeric id when username is null or empty, e.g. "" with userId 42 gives
     * "42".
     */
    public String getUsername() {
        return TextUtils.isEmpty(username) ? String.valueOf(userId) : username;
    }
}
