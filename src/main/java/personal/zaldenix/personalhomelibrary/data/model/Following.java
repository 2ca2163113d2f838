/*
 * Gson model for one followed user. The followee's id and name come from "followuid" and
 * "fusername", and isVip tests the vip text.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class Following {
    @SerializedName("status")
    public String status;
    @SerializedName("followuid")
    public int followuid;
    @SerializedName("fusername")
    public String fusername;
    @SerializedName("vip")
    public String vip;
    @SerializedName("mutual")
    public String mutual;
    @SerializedName("dateline")
    public String datetime;
    @SerializedName("doing")
    public String doing;

    // True only when vip is exactly "1"; a null vip gives false without throwing.
    public boolean isVip(){
        return "1".equals(vip);
    }
}
