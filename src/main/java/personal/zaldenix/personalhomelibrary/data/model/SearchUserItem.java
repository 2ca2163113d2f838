/*
 * Gson-mapped search result row; every field, including uid, is read as a string.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchUserItem {

    @SerializedName("username")
    public String username;
    @SerializedName("similar")
    public String similar;
    @SerializedName("doing")
    public String doing;
    @SerializedName("uid")
    public String uid;

}
