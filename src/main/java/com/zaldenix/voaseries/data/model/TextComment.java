/*
 * Holds one text post from the server with its author, votes and topic. The vote counts and ids
 * arrive as strings, and the getters parse them to int on every call.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文字说说
 */
public class TextComment {

    @SerializedName("id")
    public String id = "";

    @SerializedName("ImgSrc")
    public String imgsrc = "";

    @SerializedName("Userid")
    public String userid = "0";

    @SerializedName("UserName")
    public String username = "";

    @SerializedName("agreeCount")
    public String agreeCount = "0";

    @SerializedName("againstCount")
    public String againstCount = "0";

    @SerializedName("ShuoShuo")
    public String shuoshuo = "";

    @SerializedName("ShuoShuoType")
    public String shuoshuoType = "0";

    @SerializedName("CreateDate")
    public String createdate = "";

    @SerializedName("vip")
    public String vip = "";

    @SerializedName("star")
    public int star = 0;

    @SerializedName("TopicId")
    public int topicId = 0;

    @SerializedName("Title")
    public String title = "";

    /**翻译的内容*/
    public String translatedStuff = "";

    /**
     * Parses agreeCount, adds one and stores the result back as text; for example, "7" becomes
     * "8". A non-numeric value throws NumberFormatException.
     */
    public void increaseUpVoteCount() {
        int count = Integer.parseInt(agreeCount);
        agreeCount = String.valueOf(count + 1);
    }

    /**
     * Takes the same steps as the upvote counter, applied to againstCount.
     */
    public void increaseDownVoteCount() {
        int count = Integer.parseInt(againstCount);
        againstCount = String.valueOf(count + 1);
    }

    public String getShuoShuoContent() {
        return shuoshuo;
    }

    public String getUsername() {
        return username;
    }

    /**
     * userid defaults to "0", so a post without a Userid key yields 0. An empty or non-numeric
     * string throws NumberFormatException.
     */
    public int getUserId() {
        return Integer.parseInt(userid);
    }

    public int getShuoShuoType() {
        return Integer.parseInt(shuoshuoType);
    }

    public int getUpvoteCount() {
        return Integer.parseInt(agreeCount);
    }

    public int getDownvoteCount() {
        return Integer.parseInt(againstCount);
    }
}
