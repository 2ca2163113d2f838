/*
 * Represents one user's place in a test ranking as Gson reads it, with total and correct answer
 * counts, and renders it for the IRankInfo contract.
 */
package com.zaldenix.voaseries.data.model;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

public class TestRankInfo implements IRankInfo {
    /**
     * One shared instance with default values. Its ranking of 0 makes isInfoInRank return false,
     * and its public fields can be written by every holder.
     */
    public static final TestRankInfo EMPTY = new TestRankInfo();

    @SerializedName("sort")
    public int sort;

    @SerializedName("uid")
    public int uid;

    @SerializedName("totalRight")
    public int rightCount;

    @SerializedName("name")
    public String name = "";

    @SerializedName("ranking")
    public int ranking;

    @SerializedName("totalTest")
    public int testCount;

    @SerializedName("imgSrc")
    public String imgUrl = "";

    /**
     * Pairs the description text, built from name, testCount, rightCount and ranking, with the
     * avatar URL.
     */
    @Override
    public Pair<String, String> getDescriptionInfo() {
        String description = "用户" + name + "测试情况：\n总题数：" + testCount + " 正确数：" + rightCount + " 排名：" + ranking;
        return new Pair<>(description, imgUrl);
    }

    @Override
    public boolean isInfoInRank() {
        return ranking > 0;
    }

    @Override
    public int getRanking() {
        return ranking;
    }

    @Override
    public String toString() {
        return "TestRankInfo{" +
                "uid=" + uid +
                ", rightCount=" + rightCount +
                ", name='" + name + '\'' +
                ", ranking=" + ranking +
                ", sort=" + sort +
                ", testCount=" + testCount +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
