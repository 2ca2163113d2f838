/*
 * Gson model of one comment, with author, vote counts and nested replies. Replies arrive as an
 * unparsed JsonElement in backList, while the typed replies list and the two boolean flags carry
 * no annotation. Gson therefore fills them only from keys with those exact names.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

    @SerializedName("id")
    public String id;

    @SerializedName("TopicId")
    public int topicId;

    @SerializedName("Title")
    public String title;

    @SerializedName("ShuoShuo")
    public String shuoshuo;

    @SerializedName("ShuoShuoType")
    public String shuoshuoType;

    @SerializedName("CreateDate")
    public String createDate;

    @SerializedName("UserName")
    public String username;

    @SerializedName("Userid")
    public String userId;            // 评论用户id

    @SerializedName("ImgSrc")
    public String imgSrc;

    @SerializedName("vip")
    public String vip;

    @SerializedName("star")
    public String star;

    @SerializedName("backId")
    public int backId;

    @SerializedName("agreeCount")
    public int agreeCount;

    @SerializedName("againstCount")
    public int againstCount;


    /**
     * Kept as a raw JsonElement so that any JSON shape the server sends under backList can be read
     * without failing deserialization.
     */
    @SerializedName("backList")
    public JsonElement backList;                 //回复评论

    public List<ReplyComment> replies;

    /**
     * False for both a null and an empty list.
     */
    public boolean hasReply() {

        return replies != null && replies.size() > 0;
    }


    /**
     * Local flags that default to false.
     */
    public boolean isshowmore = false;

    public boolean isselectzan = false;

}
