/*
 * Gson-mapped comment record holding counts, an optional reply list and a raw reply payload, plus
 * three local boolean flags that start false. Helpers derive a display name and whether any
 * replies exist.
 */
package com.zaldenix.headlinelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评论
 */
public class Comment {

    @SerializedName("CreateDate")
    public String CreateDate;
    @SerializedName("ImgSrc")
    public String ImgSrc;
    @SerializedName("ShuoShuo")
    public String ShuoShuo;
    @SerializedName("ShuoShuoType")
    public String ShuoShuoType;
    @SerializedName("Title")
    public String Title;
    @SerializedName("TopicId")
    public int TopicId;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("Userid")
    public String Userid;
    @SerializedName("backId")
    public int backId;
    @SerializedName("id")
    public String id;
    @SerializedName("againstCount")
    public int againstCount;
    @SerializedName("agreeCount")
    public int agreeCount;

    @SerializedName(value = "star")
    public String star = null;
    @SerializedName(value = "vip")
    public String vip = null;

    public List<ReplyComment> replies; //对该评论的回复

    /**
     * Kept untyped so any JSON shape under backList parses without failing; nothing in this class
     * converts it into replies.
     */
    @SerializedName("backList")
    public JsonElement backList;

    //以下并不需要gson解析
    public boolean isshowmore = false;
    public boolean isselectzan = false;
    public boolean isTrans = false;

    /**
     * 是否有回复
     */
    public boolean hasReply() {
        // False both when replies is null and when it is an empty list.
        return ((replies != null) && (replies.size() > 0));
    }

    public String getUsername() {
        // Falls back to the Userid string when UserName is null or empty, and still returns null
        // if Userid is also missing.
        return TextUtils.isEmpty(UserName) ? Userid : UserName;
    }
}
