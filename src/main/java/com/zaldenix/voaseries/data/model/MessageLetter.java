/*
 * Gson model of one private-message thread summary. isnew is a string flag from which read state
 * is derived.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class MessageLetter {

    @SerializedName("pmnum")
    public int pmnum;

    @SerializedName("lastmessage")
    public String lastmessage;

    @SerializedName("plid")
    public String plid;

    @SerializedName("isnew")
    public String isnew;

    @SerializedName("dateline")
    public long datetime;

    @SerializedName("name")
    public String name;

    @SerializedName("friendid")
    public String friendid;

    /**
     * Read only when isnew is exactly "0"; a null or missing value counts as unread.
     */
    public boolean isRead() {
        return "0".equals(isnew);
    }
}
