/*
 * One user who agreed with a post, read by Gson.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DoingAgreeItem {

    @SerializedName("vip")
    public String vip;
    @SerializedName("username")
    public String username;
    @SerializedName("uid")
    public int uid;
    @SerializedName("bio")
    public String bio;

    /**
     * A null or empty vip counts as 0 and gives false. "3" gives true and "0" gives false.
     * Non-numeric text throws NumberFormatException.
     */
    public boolean isVip() {
        int dom = 0;
        if (!TextUtils.isEmpty(vip)) {
            dom = Integer.parseInt(vip);
        }

        return dom > 0;
    }
}
