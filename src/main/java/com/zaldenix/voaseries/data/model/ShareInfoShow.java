/*
 * Holds one share entry read by Gson: its share id, the sharing user's uid, the app id, the scan
 * value and the creation time string.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分享信息
 */
public class ShareInfoShow {
    @SerializedName("shareId")
    public String shareId;

    @SerializedName("uid")
    public int uid;

    @SerializedName("appid")
    public String appId;

    @SerializedName("scan")
    public int scan;

    @SerializedName("createtime")
    public String createTime;
}
