/*
 * Gson-mapped leaderboard entry with numeric counters and string name, avatar and vip fields.
 * getDisplayName picks a readable label. equals and hashCode both cover all eight fields, so equal
 * entries hash alike in sets and maps.
 */
package com.zaldenix.headlinelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 排行用户
 * <pre>
 *   {
 *        "uid": "1000001",
 *        "name": "sampleuser",
 *        "imgSrc": "http:\/\/avatar.example\/avatar\/1000001_avatar_middle.jpg",
 *        "count": "0",
 *        "ranking": "1",
 *        "vip": "1"    //0or1
 *      }
 * </pre>
 */

public class RankUser {

    /**
     * 用户id
     */
    @SerializedName("uid")
    public int uid;
    /**
     * 用户名
     */
    @SerializedName("name")
    public String name = ""; //default
    /**
     * 用户头像
     */
    @SerializedName("imgSrc")
    public String imgSrc = ""; //default
    @SerializedName("count")
    public int count;
    @SerializedName("scores")
    public int scores;
    @SerializedName("ranking")
    public int ranking;
    @SerializedName("sort")
    public int sort;
    /**
     * 是否vip，0 or 1
     */
    @SerializedName("vip")
    public String vip = "0";

    public String getName() {
        return name;
    }

    /**
     * 获取显示名称，名称为空、null或none时显示uid
     */
    public String getDisplayName() {
        // Treats empty, null and the literal texts "null" and "none" as missing, e.g. name "none"
        // with uid 1000001 shows "1000001".
        return (TextUtils.isEmpty(name) || "null".equals(name) || "none".equals(name)) ?
                String.valueOf(uid) : name;
    }

    @Override
    public boolean equals(Object obj) {
        //是否指向同一引用
        if (this == obj) {
            return true;
        }
        //不是同一类型
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RankUser other = (RankUser) obj;

        // Objects.equals lets the three string fields be null on either side without throwing.
        return uid == other.uid && count == other.count && scores == other.scores
                && ranking == other.ranking && sort == other.sort
                && Objects.equals(name, other.name)
                && Objects.equals(imgSrc, other.imgSrc)
                && Objects.equals(vip, other.vip);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects always get equal hash codes.
        return Objects.hash(this.uid, this.name, this.imgSrc, this.count,
                this.scores, this.ranking, this.sort, this.vip);
    }

    @Override
    public String toString() {
        return "RankUser{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", count=" + count +
                ", scores=" + scores +
                ", ranking=" + ranking +
                ", sort=" + sort +
                ", vip='" + vip + '\'' +
                '}';
    }
}
