/*
 * Pairs an id with comment text. The no-arg constructor leaves id null and shuoshuo as an empty
 * string.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上传读音评论：id + shuoshuo
 */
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
