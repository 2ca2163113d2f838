/*
 * Gson model of one private message. The helpers compare its author id, build the author's avatar
 * url, and format the timestamp.
 */
package com.zaldenix.voaseries.data.model;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.voaseries.manager.account.UserUtil;

public class MessageLetterContent {

    @SerializedName("pmid")
    public int pmid;

    @SerializedName("message")
    public String body;

    @SerializedName("authorid")
    public int authorId;

    @SerializedName(alternate = "datetime", value = "dateline")
    public long datetime;

    /**
     * Lets callers tell the sender apart, for example the current user's own messages, by
     * comparing ids.
     */
    public boolean isMessageFrom(int authorId) {
        return this.authorId == authorId;
    }

    public String getUserImageUrl() {
        return UserUtil.getUserImage(authorId);
    }

    /**
     * datetime holds seconds, so it is multiplied by 1000 for DateFormat's millisecond input; 90
     * becomes 90000 ms.
     */
    public CharSequence getDisplayTime(String format) {
        return DateFormat.format(format, datetime * 1000L);
    }
}
