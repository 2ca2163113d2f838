/*
 * Holds a teacher's id, name, description and image, read by Gson from the tid, tname, tdes and
 * timg keys.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

public class Teacher {

    @SerializedName("tid")
    public int id;
    @SerializedName("tname")
    public String name;
    @SerializedName("tdes")
    public String description;
    @SerializedName("timg")
    public String image;
}
