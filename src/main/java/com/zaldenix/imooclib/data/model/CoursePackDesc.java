/*
 * Describes a course pack as Gson reads it from JSON. Only id and viewCount are ints. Both prices,
 * the owner id and the text fields stay as raw strings.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

public class CoursePackDesc {

    @SerializedName("condition")
    public String condition;
    @SerializedName("description")
    public String description;
    @SerializedName("detail")
    public String detail;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("owner_id")
    public String ownerId;
    @SerializedName("price")
    public String price;
    @SerializedName("qq")
    public String qq;
    @SerializedName("real_price")
    public String realPrice;
    @SerializedName("view_count")
    public int viewCount;
}
