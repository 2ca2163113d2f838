/*
 * A Gson-read entry with an ad id, a title and three level codes. getTypes packs the first, second
 * and third levels, in that order, into a new array on each call.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class StreamTypeInfo {
    @SerializedName("adId")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("firstLevel")
    public int first;

    @SerializedName("secondLevel")
    public int second;

    @SerializedName("thirdLevel")
    public int third;

    public int[] getTypes() {
        return new int[]{first, second, third};
    }
}
