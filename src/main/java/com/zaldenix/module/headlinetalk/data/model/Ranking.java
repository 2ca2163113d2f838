/*
 * One dubbing work, filled by Gson from the mixed-case keys given in @SerializedName. The
 * transient isDelete flag is skipped by Gson and by Java serialization, so it is false on a parsed
 * or deserialized copy.
 */
package com.zaldenix.module.headlinetalk.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个配音作品：排行榜的一项，也是“我的配音”的一项
 */
public class Ranking implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("Userid")
    public int userId;
    @SerializedName("UserName")
    public String userName;
    @SerializedName("ImgSrc")
    public String imgSrc;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("CreateDate")
    public String createDate;
    @SerializedName("agreeCount")
    public int agreeCount;
    @SerializedName("score")
    public double score;
    @SerializedName("TopicId")
    public int topicId;
    @SerializedName("Title")
    public String title;
    @SerializedName("Title_cn")
    public String titleCn;
    @SerializedName("Pic")
    public String pic;

    /**
     * 删除模式下是否选中，只在本地使用
     */
    public transient boolean isDelete;

    public String getUsername() {
        // Falls back to the numeric user id when the name is null or empty; for example, userId 42
        // shows as 42.
        return TextUtils.isEmpty(userName) ? String.valueOf(userId) : userName;
    }
}
