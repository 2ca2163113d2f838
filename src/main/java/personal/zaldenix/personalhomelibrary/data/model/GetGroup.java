/*
 * Gson model for one group entry returned by a group lookup: owner uid, title, type, image,
 * description and numeric id.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class GetGroup {

    @SerializedName("uid")
    public String uid;
    @SerializedName("gptitle")
    public String gptitle;
    @SerializedName("gptype")
    public String gptype;
    @SerializedName("gpimg")
    public String gpimg;
    // Read from "groupid" as an int, unlike the string groupid in GroupInfo.GroupInfoBean.
    @SerializedName("groupid")
    public int groupId;
    @SerializedName("gpdesc")
    public String gpdesc;

}
