/*
 * Gson-mapped record of one user's VIP end time for one app id.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SingleVip {

    @SerializedName("uid")
    public int userId;

    @SerializedName("vipEndTime")
    public String vipEndTime;

    @SerializedName("appid")
    public int appId;

}
