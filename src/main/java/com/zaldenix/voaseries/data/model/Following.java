/*
 * Gson model of one user the current user follows. Field names differ from Follower's, such as
 * followuid and fusername, matching a different JSON shape.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class Following {

    @SerializedName("followuid")
    public int followuid;

    @SerializedName("fusername")
    public String fusername;

    @SerializedName("mutual")
    public String mutual;

    @SerializedName("doing")
    public String doing;

    @SerializedName("dateline")
    public String datetime;

    @SerializedName("vip") // string 1 or 0
    public String vip;

    @SerializedName("status") // TODO: 未知字段
    public String status;

    /**
     * Null-tolerant check: true only for the exact string "1".
     */
    public boolean isVip() {
        return "1".equals(vip);
    }
}
