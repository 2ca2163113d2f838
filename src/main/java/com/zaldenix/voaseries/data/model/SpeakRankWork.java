/*
 * Gson model for one of a user's speaking works, with extra display fields filled locally after
 * parsing. It builds its audio URL from the relative path in shuoshuo and implements Shareable.
 * The share methods combine that URL with the local title, Chinese title, description and image to
 * produce the share content.
 */
package com.zaldenix.voaseries.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.voaseries.R;

/**
 * 用户的一条口语作品（评测句子或配音）
 */
public class SpeakRankWork implements Shareable {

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

    /**
     * These two fields have no SerializedName, so Gson matches them by their field names.
     */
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
        // shuoshuo is a relative path appended to a fixed base, so an empty shuoshuo yields only
        // the base.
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

    @Override
    public String getShareTitle(Context context) {
        // A null username gives an empty prefix. Otherwise the name is wrapped in square brackets
        // before being put into the format string together with title.
        return context.getString(R.string.merge_share_hint, username == null ? "" : "[" + username + "]", title);
    }

    @Override
    public String getShareUrl() {
        // Puts both the work id and the relative audio path into the query string of the share
        // link.
        return "http://media.example/voa/play.jsp?id=" + id + "&appid=YOUR_APP_ID&apptype=voavideo&addr=" + shuoshuo;
    }

    @Override
    public String getShareShortText(Context context) {
        // Falls back to description when titleCn is null or empty.
        return TextUtils.isEmpty(titleCn) ? description : titleCn;
    }

    @Override
    public String getShareLongText(Context context) {
        return title + " " + titleCn;
    }

    @Override
    public String getShareImageUrl() {
        return imgsrc;
    }

    @Override
    public String getShareAudioUrl() {
        // Shares the same URL that getShuoShuoUrl builds for playback.
        return getShuoShuoUrl();
    }
}
