/*
 * Gson model of one friend-feed entry. idType tells blog, doing and picture entries apart, and the
 * getters adjust title and image by that kind.
 */
package com.zaldenix.voaseries.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FriendsItem {

    @SerializedName("feedid")
    public String feedId;

    @SerializedName("id")
    public int id;

    @SerializedName("hot")
    public String hot;

    @SerializedName(value = "dateline", alternate = "datetime")
    public long datetime;

    @SerializedName("replynum")
    public int replyNumber;

    @SerializedName("vip")
    public String vip;

    @SerializedName("title")
    public String title;

    @SerializedName("body")
    public String body;

    @SerializedName("image")
    public String image;

    @SerializedName("uid")
    public int uid;

    @SerializedName("username")
    public String username;

    @SerializedName("idtype")
    public String idType;    // blogid,doid,picid

    /**
     * Base path prefixed to image only for picture entries.
     */
    private static final String URL = "http://static1.zaldenix.cn/data/attachment/album/";

    /**
     * An empty or null title yields "". For doing entries, text up to and including the first
     * full-width colon is dropped, so "abc：hello" becomes "hello". idType must be non-null
     * whenever title is non-empty.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            if (idType.equals("doid") && title.contains("：")) {
                return title.substring(title.indexOf("：") + 1);
            } else {
                return title;
            }
        }
    }


    /**
     * TextUtils.equals tolerates a null idType, unlike getTitle and getImage.
     */
    public boolean isBlog() {
        return TextUtils.equals("blogid", idType);
    }

    public boolean isDo() {
        return TextUtils.equals("doid", idType);
    }

    public boolean isPic() {
        return TextUtils.equals("picid", idType);
    }

    /**
     * Picture entries get the album base prefixed to the relative image path; other kinds return
     * image unchanged. idType must be non-null.
     */
    public String getImage() {
        if (idType.equals("picid")) {
            return URL + image;
        } else {
            return image;
        }
    }

}
