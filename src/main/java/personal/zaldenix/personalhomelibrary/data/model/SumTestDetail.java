/*
 * Holds one test answer parsed by Gson. It derives a display category from the app fields and an
 * all-or-nothing score from the two answers. TestNumber and testIndex are ints, and the other
 * fields are strings.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SumTestDetail {
    @SerializedName("TestNumber")
    public int TestNumber;
    @SerializedName("TestWords")
    public String TestWords;
    @SerializedName("LessonId")
    public String LessonId;
    @SerializedName("BeginTime")
    public String BeginTime;
    @SerializedName("TestTime")
    public String TestTime;
    @SerializedName("UpdateTime")
    public String UpdateTime;
    @SerializedName("RightAnswer")
    public String RightAnswer;
    @SerializedName("UserAnswer")
    public String UserAnswer;
    @SerializedName("AppId")
    public String AppId;
    @SerializedName("AppName")
    public String AppName;
    @SerializedName("testindex")
    public int testIndex;
    /**
     * A non-empty AppName always wins. Otherwise AppId goes through a fixed table of category
     * labels. For example, an empty AppName with AppId "129" gives "BBC", and an unknown id such
     * as "999" is returned as is. AppId must be non-null when AppName is empty, because switching
     * on a null string throws.
     */
    public String getType(){
        if (TextUtils.isEmpty(AppName)){
            switch (AppId){
                case "222":
                case "146":
                    return "新概念";
                case "151":
                case "229":
                    return "TED演讲";
                case "152":
                case "108":
                case "129":
                case "221":
                case "215":
                    return "BBC";
                case "104":
                case "107":
                case "115":
                case "116":
                case "201":
                case "212":
                case "125":
                case "126":
                    return "VOA";
                case "133":
                case "134":
                case "135":
                case "101":
                case "105":
                case "106":
                case "203":
                case "205":
                case "206":
                case "168":
                case "271":
                    return "日语";
                case "14":
                    return "N1";
                case "207":
                    return "CET4";
                case "208":
                    return "CET6";
                default:
                    return AppId;
            }
        }else {
            return AppName;
        }
    }
    /**
     * This is an exact, case-sensitive string match: equal answers give "100" and anything else
     * gives "0". UserAnswer must be non-null.
     */
    public String getTestScore(){
        if (UserAnswer.equals(RightAnswer)){
            return "100";
        }else {
            return "0";
        }
    }
}
