/*
 * Gson fills title and titleCn from JSON keys of the same names.
 */
package com.zaldenix.voaseries.ui.report;

import com.google.gson.annotations.SerializedName;

public class Famous {

    @SerializedName("title")
    public String title;

    @SerializedName("titleCn")
    public String titleCn;
}
