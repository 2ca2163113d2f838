/*
 * Gson-mapped chat message whose getters turn stored values into display-ready forms. URL getters
 * return an empty string for null or empty input. A value that starts with "http" is returned
 * unchanged, and anything else gets a fixed album attachment base prefixed. Time helpers treat
 * dateline as Unix seconds and multiply by 1000 before formatting. isMessageFrom writes isMy as a
 * side effect, so code that reads isMy must call it first with the current user's id.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class MessageBean {


    /**
     *
     * 返回属性声明：
     "id":"消息id",
     "from_uid":"发送消息人的id",
     "from_uidname":"发送消息人的用户名",
     "from_uidimage":"发送消息人的头像url",
     "to_groupid":"群组id，私聊消息时为0",
     "to_uid":"私聊发送给的人的uid,群聊则为0",
     "types":"消息类型：0纯字符串，1,语音消息，2图片消息，3,位置消息，4,设备消息，5系统消息，6表情消息。7文本消息",
     "flg":"已读标志，0未读，1位已读",
     "note":"消息内容",
     "imageurl":"消息内的图片地址。消息为图片消息时此值有效",
     "url":"链接地址",
     "latitude":"分享的位置信息。纬度",
     "longitude":"分享的位置信息。经度",
     "thumburl":"语音时长等信息",
     "dateline":"时间戳",
     "topic_id":"话题id",
     "topic_idtype":"话题属性。eg:voa",
     "topic_idindex":"属性索引",
     "newflg":"缺省值为1",type等于8时候有值，值为配置文件name
     "videourl":"视频地址",
     "thumbvideourl":"缩略图视频地址"
     */
    @SerializedName("id")
    public int id;
    @SerializedName("types")
    public int types;
    @SerializedName("to_groupid")
    public int toGroupid;
    @SerializedName("note")
    public String note;
    @SerializedName("url")
    public String url;
    @SerializedName("thumburl")
    public String thumbUrl;
    @SerializedName("videourl")
    public String videourl;
    @SerializedName("thumbvideourl")
    public String thumbVideoUrl;
    @SerializedName("newflg")
    public int newflg;
    @SerializedName("flg")
    public int flg;
    @SerializedName("dateline")
    public long dateline;
    @SerializedName("topic_idtype")
    public String topicIdtype;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("topic_idindex")
    public int topicIdindex;
    @SerializedName("from_uid")
    public int fromUid;
    @SerializedName("to_uid")
    public int toUid;

    @SerializedName("from_uidname")
    public String fromUName;

    @SerializedName("from_uidimage")
    public String fromUImage;

    @SerializedName("imageurl")
    public String imageurl;

    @SerializedName("longitude")
    public String longitude;
    @SerializedName("latitude")
    public String latitude;
    /**
     * Only written by isMessageFrom; it keeps the last computed value until that method runs
     * again.
     */
    public boolean isMy;

    public Bitmap videoImage;

    public int userStatus;
    public boolean isAudioCommentPlaying = false;
    public String errorMessage = "";
    public int playTime;

    /**
     * Multiplies dateline seconds by 1000 because DateFormat.format takes milliseconds, then
     * applies the caller's pattern.
     */
    public CharSequence getDisplayTime(final String simpleDateFormat) {
        return DateFormat.format(simpleDateFormat, dateline * 1000L);
    }

    public String getImage() {
        // The types 8 check only logs the raw value; it does not change the result.
        if(types == 8){
            Timber.e("分享图片8imageurl:" + imageurl);
        }
        if (TextUtils.isEmpty(imageurl)) {
            return "";
        }
        // The "http" prefix test also matches "https"; anything else is treated as a path relative
        // to the album base.
        if (imageurl.substring(0, 4).equals("http")) {

            return imageurl;
        } else {

            return "http://static.app.example/data/attachment/album/" + imageurl;
        }
    }

    /**
     * Resolves the URL the same way as getImage, but for types 8 it first strips every "-s"
     * substring from imageurl.
     */
    public String getImageShare() {
        if (types == 8 && !TextUtils.isEmpty(imageurl)) {

            Timber.e("分享图片8imageurl:" + imageurl);
            // The stripped value is written back to the field, so later getImage calls also see
            // it; calling again changes nothing further.
            imageurl = imageurl.replace("-s", "");
        }
        if (TextUtils.isEmpty(imageurl)) {
            return "";
        }
        if (imageurl.substring(0, 4).equals("http")) {

            return imageurl;
        } else {
            return "http://static.app.example/data/attachment/album/" + imageurl;
        }
    }

    /**
     * Resolves thumbUrl the same way getImage does; the two getters below apply the same rule to
     * the video fields.
     */
    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl)) {
            return "";
        }
        if (thumbUrl.substring(0, 4).equals("http")) {
            return thumbUrl;
        } else {
            return "http://static.app.example/data/attachment/album/" + thumbUrl;
        }
    }

    public String getThumbVideoUrl() {
        if (TextUtils.isEmpty(thumbVideoUrl)) {
            return "";
        }
        if (thumbVideoUrl.substring(0, 4).equals("http")) {
            return thumbVideoUrl;
        } else {
            return "http://static.app.example/data/attachment/album/" + thumbVideoUrl;
        }
    }

    public String getVideoUrl() {
        if (TextUtils.isEmpty(videourl)) {
            return "";
        }
        if (videourl.substring(0, 4).equals("http")) {
            return videourl;
        } else {
            return "http://static.app.example/data/attachment/album/" + videourl;
        }
    }

    /**
     * Returns "今天 HH:mm" when dateline falls on the current calendar day, else "MM-dd HH:mm",
     * using SimpleDateFormat's default time zone.
     */
    public String getTime() {
        //时间戳转换成Long类型的时间
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd " + "HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        long nowMillis = new Date().getTime();
        String nowTime = sdf0.format(nowMillis);
        long timeLong = 0;
        try {

            timeLong = dateline * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String time = sdf0.format(timeLong);

        // Days are compared as full yyyy-MM-dd strings, so the same month and day in another year
        // still gets the dated form.
        if (time.equals(nowTime)) {

            time = "今天 " + sdf1.format(timeLong);
            return time;
        } else {
            return sdf.format(timeLong);
        }
    }

    /**
     * Besides returning the match, records it in isMy for later display code.
     */
    public boolean isMessageFrom(int uid) {

        isMy = fromUid == uid;
        return fromUid == uid;
    }

    /**
     * True when the message is less than 120 seconds old by the device clock; a dateline in the
     * future also gives true, since the difference is negative.
     */
    public boolean withinTwoMin() {
        return (getSecondTimestamp(new Date()) - dateline) < 2 * 60;
    }

    /**
     * 获取时间戳（精确到秒）
     */
    public int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        // Drops the last three digits of the millisecond count, the same as dividing by 1000:
        // 1234567 ms gives "1234", then 1234. Times under 1000 ms give 0.
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        } else {
            return 0;
        }
    }

}
