/*
 * One comment on a post, with uid kept as text from JSON.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DoingComment {

    @SerializedName("vip")
    public String vip;
    @SerializedName("dateline")
    public String dateline;

    @SerializedName("message")
    public String message;
    @SerializedName("uid")
    public String uid;

    @SerializedName("username")
    public String username;
    @SerializedName("author")
    public String author;

    /**
     * A null or empty uid gives 0, and "17" gives 17. Non-numeric text throws
     * NumberFormatException from Integer.valueOf.
     */
    public int getUId(){
        return TextUtils.isEmpty(uid) ? 0 : Integer.valueOf(uid);
    }
}
