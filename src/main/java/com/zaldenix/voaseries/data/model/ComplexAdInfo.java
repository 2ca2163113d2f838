/*
 * Gson model of one promotional entry with a start and end date, image, link and type. Flags holds
 * bit values that can be OR-ed together, e.g. SPLASH_SCREEN | BANNER = 5.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class ComplexAdInfo {

    public interface Flags {
        int SPLASH_SCREEN = 1;
        int STREAM = 1 << 1;
        int BANNER = 1 << 2;
    }

    /**
     * Pattern matches date strings such as the startDate and endDate values; the one instance is
     * shared static state.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

    @SerializedName("id")
    public String id;
    @SerializedName("adId")
    public String adId;
    @SerializedName("startuppic_StartDate")
    public String startDate;
    @SerializedName("startuppic_EndDate")
    public String endDate;
    @SerializedName("startuppic")
    public String picUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("startuppic_Url")
    public String linkUrl;
    @SerializedName("classNum")
    public String classNumber;
    @SerializedName("title")
    public String title;

    /**
     * Gson calls this no-arg constructor, so any key absent from the JSON leaves its field as ""
     * instead of null.
     */
    public ComplexAdInfo() {
        startDate = "";
        endDate = "";
        title = "";
        adId = "";
        classNumber = "";
        id = "";
        picUrl = "";
        type = "";
        linkUrl = "";
    }
}
