/*
 * Gson-mapped reply list together with its nested ReplyBean item type. Both objectFromData helpers
 * parse the outer JSON text, take the value under a given key and hand it to Gson. They return
 * null when the outer text is malformed or the key is absent. ReplyBean formats its string
 * dateline for display and reads vip as a number.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListInfo {

    @SerializedName("doid")
    public String doid;
    @SerializedName("counts")
    public String counts;
    @SerializedName("result")
    public int result;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<ReplyBean> data;

    /**
     * getString yields the value under key as text, including the JSON text of a nested object,
     * which Gson then parses. A JSONException from bad input or an absent key is printed and null
     * is returned, while a Gson parse error is not caught.
     */
    public static ReplyListInfo objectFromData(String str, String key) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), ReplyListInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class ReplyBean {

        @SerializedName("id")
        public String id;
        @SerializedName("upid")
        public String upid;
        @SerializedName("uid")
        public int uid;
        @SerializedName("username")
        public String username;
        @SerializedName("grade")
        public String grade;
        @SerializedName("ip")
        public String ip;
        @SerializedName("message")
        public String message;
        @SerializedName("dateline")
        public String dateline;
        @SerializedName("vip")
        public String vip;

        /**
         * Starts as true on each new instance, including those Gson builds.
         */
        public boolean isShowReply = true;

        /**
         * dateline is parsed as Unix seconds; if parsing fails, the time stays 0 and the epoch is
         * shown. Same-day replies read "今天 HH:mm", and older ones show only yyyy-MM-dd.
         */
        public String getTime() {
            //时间戳转换成Long类型的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            long nowMillis = new Date().getTime();
            String nowTime = sdf.format(nowMillis);
            long timeLong = 0;
            try {

                timeLong = Long.parseLong(dateline) * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String time = sdf.format(timeLong);

            if (time.equals(nowTime)) {

                time = "今天 " + sdf1.format(timeLong);

            }
            return time;
        }

        public boolean isVip() {
            // Any positive number counts as VIP; a null or non-numeric vip throws
            // NumberFormatException.
            int vipStatues = Integer.valueOf(vip);
            return vipStatues > 0;
        }

        public static ReplyBean objectFromData(String str, String key) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), ReplyBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
