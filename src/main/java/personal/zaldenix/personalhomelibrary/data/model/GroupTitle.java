/*
 * Gson model for a group's title data. The string id is exposed as an int through getGroupId.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GroupTitle {
    @SerializedName("groupimage")
    public String groupImage;
    @SerializedName("groupid")
    public String groupId;
    @SerializedName("groupdesc")
    public String groupDesc;
    @SerializedName("grouptitle")
    public String groupTitle;

    /**
     * A null or empty groupId gives 0; otherwise the text is parsed, and non-numeric text throws
     * NumberFormatException.
     */
    public int getGroupId(){
        int id = 0;
        if (!TextUtils.isEmpty(groupId)){
            id = Integer.parseInt(groupId);
        }
        return id;
    }
}
