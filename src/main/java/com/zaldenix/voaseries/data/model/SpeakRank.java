/*
 * Gson model for one user's row in the speaking ranking, exposed to ranking screens through
 * IRankInfo as a description, an image and a rank.
 */
package com.zaldenix.voaseries.data.model;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

/**
 * 口语（评测）排行中的一个用户
 */
public class SpeakRank implements IRankInfo {

    @SerializedName("uid")
    public int uid;

    @SerializedName("name")
    public String name = "";

    @SerializedName("imgSrc")
    public String imgSrc = "";

    @SerializedName("count")
    public int count;           // 评测句子数

    /**
     * The JSON key is "scores", but the value is read into this field named score.
     */
    @SerializedName("scores")
    public int score;           // 总分

    @SerializedName("ranking")
    public int ranking;

    @SerializedName("vip")
    public String vip = "0";

    public int getAverageScore() {
        // Integer division that rounds down. For example, score 250 over count 3 gives 83. A count
        // of 0 gives 0 instead of dividing by zero.
        return count > 0 ? score / count : 0;
    }

    @Override
    public Pair<String, String> getDescriptionInfo() {
        String description = "用户" + name + "口语情况：\n"
                + "总分：" + score
                + " 句子数：" + count
                + " 平均分：" + getAverageScore()
                + " 排名：" + ranking;
        return new Pair<>(description, imgSrc);
    }

    @Override
    public boolean isInfoInRank() {
        // A ranking of 0, the default when the JSON omits it, counts as not ranked.
        return ranking > 0;
    }

    @Override
    public int getRanking() {
        return ranking;
    }
}
