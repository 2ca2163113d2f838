/*
 * Gson model for one group member or conversation entry. Almost every value, including ids and
 * times, arrives as a string; only stats is an int. isDelete is a local flag that no JSON key
 * sets.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MemberBean {
    @SerializedName("flg")
    public String flg;
    @SerializedName("gpmid")
    public String gpmid;
    @SerializedName("dateline")
    public String dateline;
    /**
     * The only numeric field; Gson parses "stats" as an int directly.
     */
    @SerializedName("stats")
    public int stats;
    @SerializedName("uid")
    public String uid;
    @SerializedName("updatetime")
    public String updatetime;
    @SerializedName("readtime")
    public String readtime;
    @SerializedName("unread")
    public String unread;
    @SerializedName("notifyflg")
    public String notifyflg;
    @SerializedName("uimage")
    public String uimage;
    @SerializedName("uname")
    public String uname;
    @SerializedName("lastmsg")
    public String lastmsg;
    /**
     * Not in the JSON, so it is false after parsing.
     */
    public boolean isDelete;

    /**
     * A null or empty uid gives 0; otherwise the text is parsed as an int, and non-numeric text
     * throws NumberFormatException.
     */
    public int getUid(){
        int getUid = 0;
        if (!TextUtils.isEmpty(uid)){
            getUid = Integer.valueOf(uid);
        }
        return getUid;
    }
}
