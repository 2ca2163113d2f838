/*
 * Represents one user's place in a study ranking as Gson reads it, with time, word and essay
 * totals, and turns it into display text for the IRankInfo contract.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

public class StudyRankInfo implements IRankInfo {
    @SerializedName("sort")
    public int sort;

    @SerializedName("uid")
    public int uid;

    @SerializedName("totalTime")
    public int time;

    @SerializedName("totalWord")
    public int words;

    @SerializedName("name")
    public String name = "";

    @SerializedName("ranking")
    public int ranking;

    @SerializedName("totalEssay")
    public int essay;

    @SerializedName("imgSrc")
    public String imgUrl = "";

    /**
     * TextUtils.isEmpty treats null and "" alike, so a user with no name shows as the uid; for
     * example, uid 1024 gives "1024".
     */
    public String getUsername() {
        return TextUtils.isEmpty(name) ? String.valueOf(uid) : name;
    }

    /**
     * Returns the description text paired with the avatar URL. The text uses name directly rather
     * than getUsername, so an empty name leaves a blank where the name would go.
     */
    @Override
    public Pair<String, String> getDescriptionInfo() {
        String description = "用户" + name + "听力情况：\n单词数：" + words + " 文章数：" + essay + " 排名：" + ranking;
        return new Pair<>(description, imgUrl);
    }

    /**
     * A ranking of zero or below means the user is not in the ranking.
     */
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
        return "StudyRankInfo{" +
                "uid=" + uid +
                ", time=" + time +
                ", words=" + words +
                ", name='" + name + '\'' +
                ", ranking=" + ranking +
                ", sort=" + sort +
                ", essay=" + essay +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
