/*
 * Gson model of one user who follows the current user, with their latest status and vip marker.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class Follower {
    @SerializedName("uid")
    public int uid;

    @SerializedName("username")
    public String username;

    @SerializedName("mutual")
    public String mutual;

    @SerializedName("doing")
    public String doing;

    @SerializedName("dateline")
    public String datetime;

    @SerializedName("vip") // string 1 or 0
    public String vip;

    /**
     * Only the exact string "1" counts as vip; null, "0" or any other value give false.
     */
    public boolean isVip() {
        return "1".equals(vip);
    }
}
