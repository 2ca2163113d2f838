/*
 * Plain row object filled both by Gson from the raw JSON and from query cursors; the JSON keys
 * uni_id and uni_name fill code and name.
 */
package com.zaldenix.widget.unipicker;

import com.google.gson.annotations.SerializedName;

public class University {
    @SerializedName("id")
    public int id;
    @SerializedName("uni_id")
    public int code;
    @SerializedName("uni_name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("province")
    public String province;
}
