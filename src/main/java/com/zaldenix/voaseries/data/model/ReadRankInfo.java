/*
 * Gson model of a user's reading rank entry. It implements IRankInfo by building a Chinese
 * description string with the avatar url and treating a positive ranking as being on the board.
 */
package com.zaldenix.voaseries.data.model;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

public class ReadRankInfo implements IRankInfo {

    @SerializedName("uid")
    public int userId;

    @SerializedName("name")
    public String name;

    @SerializedName("cnt")
    public int count;           // 文章数量

    @SerializedName("words")
    public int words;           // 单词数量

    @SerializedName("wpm")
    public int wpm;

    @SerializedName("ranking")
    public int ranking;

    @SerializedName("sort")
    public int sort;

    @SerializedName("imgSrc")
    public String imgUrl;

    public ReadRankInfo() {
        this.name = "";
    }

    /**
     * Combines name, words, count, wpm and ranking into one text; first is that text and second is
     * imgUrl, which may be null.
     */
    @Override
    public Pair<String, String> getDescriptionInfo() {
        String description = "用户" + name + "阅读情况：\n" +
                "单词数："
                + words
                + " 文章数："
                + count
                + " WPM:"
                + wpm
                + " 排名：" + ranking;
        return new Pair<>(description, imgUrl);
    }

    /**
     * A ranking of 0 or below means the user is not on the board.
     */
    @Override
    public boolean isInfoInRank() {
        return ranking > 0;
    }

    @Override
    public int getRanking() {
        return ranking;
    }
}
