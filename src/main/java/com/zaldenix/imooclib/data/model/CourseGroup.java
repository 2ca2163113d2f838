/*
 * Groups courses under one id and name, read by Gson from the btlist, btid and btname keys.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseGroup {

    @SerializedName("btlist")
    public List<Course> courses;
    @SerializedName("btid")
    public int id;
    @SerializedName("btname")
    public String name;
}
