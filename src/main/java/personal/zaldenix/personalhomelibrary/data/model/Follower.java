/*
 * Gson model for one follower entry. Its vip flag is read as text and tested by isVip.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class Follower {
    @SerializedName("username")
    public String username;
    @SerializedName("uid")
    public int uid;
    @SerializedName("vip")
    public String vip;
    @SerializedName("mutual")
    public String mutual;
    @SerializedName("dateline")
    public String datetime;
    @SerializedName("doing")
    public String doing;

    // Only the exact string "1" counts as VIP; null, "0" or "2" give false. Calling equals on the
    // constant avoids a null check.
    public boolean isVip(){
        return "1".equals(vip);
    }
}
