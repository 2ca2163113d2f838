/*
 * Gson model of one short status post. The timestamp is read from either a dateline or a datetime
 * key, and the constructor gives the string fields "" defaults that survive missing keys.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class DoingsInfo {
    @SerializedName("doid")
    public String id;

    @SerializedName("from")
    public String from;

    @SerializedName("message")
    public String content;

    @SerializedName("ip")
    public String ip;

    @SerializedName("replynum")
    public int replyNumber;

    /**
     * Gson reads this from "dateline" and also accepts "datetime" as an alternate key.
     */
    @SerializedName(value = "dateline", alternate = "datetime")
    public long datetime;

    public DoingsInfo() {
        id = "";
        from = "";
        content = "";
        ip = "";
    }
}
