/*
 * Gson holder for one reading record. All values, including the word count, timing and wpm, are
 * kept as strings under lower-case JSON keys.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SumReadDetail {
    @SerializedName("newsid")
    public String newsId;//标识位
    @SerializedName("timecount")
    public String timeCount;
    @SerializedName("wpm")
    public String wpm;
    @SerializedName("title")
    public String title;
    @SerializedName("texts")
    public String texts;
    @SerializedName("time")
    public String time;
    @SerializedName("wordcount")
    public String wordCount;
}
