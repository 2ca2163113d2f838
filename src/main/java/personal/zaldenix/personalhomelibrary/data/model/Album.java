/*
 * Holds one album picture entry that Gson reads from JSON and turns its stored values into display
 * data. Relative paths become absolute addresses, and Unix-second datelines become date text.
 * Share links and text come from feedId, body and originalName through Shareable.
 * getAlbumPictureBean copies the entry into an AlbumPictureBean.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Album implements Shareable {

    @SerializedName("feedid")
    public int feedId;

    @SerializedName("picid")
    public int picid;

    @SerializedName("albumid")
    public int albumid;

    @SerializedName("picnum")
    public int picnum;

    @SerializedName("password")
    public String password;
    @SerializedName("pic")
    public String pic;

    @SerializedName("replynum")
    public int replyNum;
    public int uId;
    @SerializedName("body")
    public String body;
    @SerializedName("dateline")
    public String dateline;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("agree")
    public int agree;

    @SerializedName("agreeFlag")
    public int agreeFlag = -1;
    @SerializedName("albumname")
    public String albumname;

    @SerializedName("sharetimes")
    public int shareTimes;
    @SerializedName("filepath")
    public String filepath;
    @SerializedName("thumburl")
    public String thumbUrl;
    @SerializedName("day")
    public String day;
    @SerializedName("month")
    public String month;
    @SerializedName("year")
    public String year;
    public String originalName;
    public boolean isYear = false;//根据该值来做显示。
    public boolean isMonth = false;//根据该值来做显示。
    public boolean isMonthTop = false;//根据该值来做显示。

    public boolean isVip;
    public boolean isChinese;
    public String senChinese;


    /**
     * A null or empty pic gives "". A value starting with "http" is already absolute and is
     * returned as is. Anything else is treated as relative and appended to the fixed attachment
     * base. A non-empty value shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException. getFilepath and getThumbUrl follow the same rules.
     */
    public String getPic() {
        if (TextUtils.isEmpty(pic))
            return "";
        if (pic.substring(0, 4).equals("http"))
            return pic;
        return "http://static1.zaldenix.cn/data/attachment/album/" + pic;
    }

    public String getFilepath() {
        if (TextUtils.isEmpty(filepath))
            return "";
        if (filepath.substring(0, 4).equals("http"))
            return filepath;
        return "http://static1.zaldenix.cn/data/attachment/album/" + filepath;
    }

    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl))
            return "";
        if (thumbUrl.substring(0, 4).equals("http"))
            return thumbUrl;
        return "http://static1.zaldenix.cn/data/attachment/album/" + thumbUrl;
    }

    /**
     * dateline holds Unix seconds, so it is multiplied by 1000 before formatting in the default
     * time zone. A dateline that fails to parse is logged and leaves timeLong at 0, so the epoch
     * date is shown.
     */
    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        long nowMillis = new Date().getTime();
        String nowTime = sdf.format(nowMillis);

        long timeLong = 0;
        try {
            timeLong = Long.parseLong(dateline) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String time = sdf.format(timeLong);
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
        // Month and day alone would match the same date in any year, so the yyyyMMdd comparison
        // also requires the same year before the text becomes the today prefix plus HH:mm.
        if (time.equals(nowTime) && sdfDay.format(timeLong).equals(sdfDay.format(nowMillis))) {
            time = "今天 " + sdf1.format(timeLong);
        }
        return time;

    }

    /**
     * Unlike getTime, this does not catch a null or non-numeric dateline, so NumberFormatException
     * reaches the caller.
     */
    public String getLongTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timeMillis;
        timeMillis = Long.parseLong(dateline) * 1000;
        return sdf.format(timeMillis);
    }

    public String getPicId() {
        return String.valueOf(picid);
    }

    public String getUid() {
        return String.valueOf(uId);
    }

    public String getFeedId() {
        return String.valueOf(feedId);
    }

    @Override
    public String getShareUrl(String appName) {
        return "http://ai.zaldenix.cn/management/d.jsp?feedid=" + feedId;
    }

    @Override
    public String getShareImageUrl() {
        return getThumbUrl();
    }

    @Override
    public String getShareAudioUrl() {
        return thumbUrl;
    }

    @Override
    public String getShareTitle() {
        if (!TextUtils.isEmpty(body))
            return body;
        else
            return "学英语来爱语吧";
    }

    @Override
    public String getShareLongText() {
        return getShareChat();
    }

    @Override
    public String getShareShortText() {
        return getShareChat();
    }

    public String getShareChat() {
        return "Video  by  " + originalName + " ";
    }

    /**
     * image receives the already resolved file path. filepath, pic and thumbUrl are passed raw,
     * and the new object's getters resolve them again. replyNum, shareTimes and body map to
     * commentNum, shareNum and message.
     */
    public AlbumPictureBean getAlbumPictureBean() {
        return new AlbumPictureBean(getFilepath(), feedId, uId, originalName, isVip, agreeFlag
        , agree, readCount, replyNum, shareTimes, body, picid, filepath, dateline, pic, thumbUrl);
    }
}
