/*
 * Gson model of one scored sentence evaluation, tied to an article by newsid, to a paragraph by
 * paraid, and to a sentence position by idindex.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class EvaluateDetail {
    @SerializedName("id")
    public String id;

    @SerializedName("idindex")
    public int idindex;

    /**
     * Stored under the name time, but read from the createTime key.
     */
    @SerializedName("createTime")
    public String time;

    @SerializedName("score")
    public int score;

    @SerializedName("newstype")
    public String newstype;

    @SerializedName("sentence")
    public String sentence;

    @SerializedName("newsid")
    public int newsid;

    @SerializedName("paraid")
    public int paraid;
}
