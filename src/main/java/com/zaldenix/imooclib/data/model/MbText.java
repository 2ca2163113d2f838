/*
 * Holds one MbText entry parsed by Gson, which MbTextDao stores in and reads from MobClassRes.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

public class MbText {

    @SerializedName("id")
    public int id;
    @SerializedName("seconds")
    public int seconds;
    @SerializedName("imageName")
    public String imageName;
    @SerializedName("answer")
    public int answer;
    @SerializedName("number")
    public int number;
    @SerializedName("type")
    public int type;
    @SerializedName("text")
    public String text;
    /**
     * These two fields have no SerializedName, so Gson matches them by field name. MbTextDao saves
     * them as TitleId and PackId and filters on TitleId.
     */
    public int titleId;
    public int packId;

    @Override
    public String toString() {
        return "MbText{" +
                "id=" + id;
    }
}
