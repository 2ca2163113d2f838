/*
 * Gson-mapped ad entry whose fields default to empty strings, so JSON keys that are absent leave
 * "" rather than null. Flags holds bit values for placement kinds.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告信息对象
 */

public class ComplexAdInfo {

    @SerializedName("id")
    public String id = "";
    @SerializedName("adId")
    public String adId = "";
    @SerializedName("startuppic_StartDate")
    public String startDate = "";
    @SerializedName("startuppic_EndDate")
    public String endDate = "";
    @SerializedName("startuppic")
    public String picUrl = "";
    @SerializedName("type")
    public String type = "";
    @SerializedName("startuppic_Url")
    public String linkUrl = "";
    @SerializedName("classNum")
    public String classNumber = "";
    @SerializedName("title")
    public String title = "";

    public interface Flags {

        /**
         * Each value is a distinct single bit (2 and 4), so both can be combined in one int with |
         * and tested with &.
         */
        int STREAM = 1 << 1;
        int BANNER = 1 << 2;
    }
}
