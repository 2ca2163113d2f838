/*
 * Holds one course type entry parsed by Gson, with id and type as ints and the rest as strings.
 * toString prints every field, in a different order from the declarations.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

public class CourseTypeDataBean {

    @SerializedName("condition")
    public String condition;
    @SerializedName("desc")
    public String desc;
    @SerializedName("destination")
    public String destination;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;

    @Override
    public String toString() {
        return "CourseTypeDataBean{" +
                "condition='" + condition + '\'' +
                ", name='" + name + '\'' +
                ", destination='" + destination + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", desc='" + desc + '\'' +
                '}';
    }
}
