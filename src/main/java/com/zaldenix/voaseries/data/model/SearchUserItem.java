/*
 * Gson model of one user search hit; all fields are strings.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchUserItem {
    @SerializedName("uid")
    public String uid;

    @SerializedName("username")
    public String username;

    @SerializedName("doing")
    public String doing;

    @SerializedName("similar")
    public String similar;
}
