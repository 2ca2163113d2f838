/*
 * Gson-mapped ad configuration whose three level fields hold StreamType codes. getTypes lists them
 * in first, second, third order.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * adId title firstLevel secondLevel thirdLevel
 * <pre>
 * {
 *   "adId":"3218",
 *   "title":"有道-爱语吧 (我的世界) ",
 *   "firstLevel":"1",
 *   "secondLevel":"1",
 *   "thirdLevel":"0"
 * },
 * </pre>
 */

public class StreamTypeInfo {

    @SerializedName("adId")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName(value = "firstLevel")
    public int first;
    @SerializedName(value = "secondLevel")
    public int second;
    @SerializedName(value = "thirdLevel")
    public int third;

    /**
     * 取值见 {@link StreamType}
     */
    public int[] getTypes() {
        // Builds a new array on each call, so callers may change it. A level absent from the JSON
        // reads as 0, which matches no StreamType code.
        return new int[]{first, second, third};
    }
}
