/*
 * Gson holder for one word-test record. Score, time and answer are all kept as strings under
 * capitalised JSON keys.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SumWordDetail {
    @SerializedName("Lesson")
    public String Lesson;
    @SerializedName("Score")
    public String Score;
    @SerializedName("UpdateTime")
    public String UpdateTime;
    @SerializedName("UserAnswer")
    public String UserAnswer;
    @SerializedName("TestId")
    public String TestId;
}
