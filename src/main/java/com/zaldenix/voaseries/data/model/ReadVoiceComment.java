/*
 * Gson model pairing a comment id with its shuoshuo text, which defaults to "".
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class ReadVoiceComment {

    @SerializedName("id")
    public String id;

    @SerializedName("shuoshuo")
    public String shuoshuo = "";

    public ReadVoiceComment() {
    }

    public ReadVoiceComment(String id, String shuoshuo) {
        this.id = id;
        this.shuoshuo = shuoshuo;
    }
}
