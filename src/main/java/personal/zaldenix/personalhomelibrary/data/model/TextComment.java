/*
 * A comment record parsed by Gson. Fields left out of the JSON keep their initial values, so the
 * numeric strings default to "0" and still parse. Counts and ids are stored as strings and
 * converted with Integer.parseInt on each read or update. The vote methods rewrite the stored
 * string in place.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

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
    /**
     * These two fields carry no JSON annotation and are not set by any method here.
     */
    public boolean isChinese;
    public String senChinese;
    /**
     * Parses the count, adds one and stores it back as text, so "7" becomes "8". A non-numeric
     * count throws NumberFormatException and leaves the field unchanged.
     */
    public void increaseUpVoteCount() {
        int upVote = Integer.parseInt(agreeCount);
        upVote++;
        agreeCount = String.valueOf(upVote);
    }

    public void increaseDownVoteCount() {
        int downVote = Integer.parseInt(againstCount);
        downVote++;
        againstCount = String.valueOf(downVote);
    }

    public String getShuoShuoContent() {
        return shuoshuo;
    }

    public String getUsername() {
        return username;
    }

    /**
     * This and the other int getters throw NumberFormatException when the stored string is empty
     * or not a number.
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
