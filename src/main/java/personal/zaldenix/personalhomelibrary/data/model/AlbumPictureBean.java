/*
 * Serializable, Shareable copy of one album picture, filled through its constructor, which
 * Album.getAlbumPictureBean calls. Count fields are exposed as decimal text, and stored paths are
 * resolved to absolute addresses on each read. Share methods build a link from feedId, a title
 * from message and share text from userName.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumPictureBean implements Serializable, Shareable {

    public int feedId;
    public int userId;
    public String userName;
    public boolean isVip;
    public int agreeFlag = -1;
    public int agreeNum;
    public int readNum;
    public int commentNum;
    public int shareNum;
    public String message;
    public int picId;
    public String filepath;
    public String dateline;
    public String pic;
    public String thumbUrl;

    /**
     * Holds the first constructor argument. Album passes an already resolved file path here, so no
     * prefixing is applied when it is read.
     */
    public String image;

    public AlbumPictureBean(String image, int feedId, int userId, String userName, boolean isVip, int agreeFlag, int agreeNum, int readNum, int commentNum, int shareNum, String message, int picId, String filepath, String dateline, String pic, String thumbUrl) {
        this.image = image;
        this.feedId = feedId;
        this.userId = userId;
        this.userName = userName;
        this.isVip = isVip;
        this.agreeFlag = agreeFlag;
        this.agreeNum = agreeNum;
        this.readNum = readNum;
        this.commentNum = commentNum;
        this.shareNum = shareNum;
        this.message = message;
        this.picId = picId;
        this.filepath = filepath;
        this.dateline = dateline;
        this.pic = pic;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Each count getter returns its int as decimal text, so 12 gives "12". Because the fields are
     * primitives, there is no null case.
     */
    public String getAgreeNum() {
        return String.valueOf(agreeNum);
    }

    public String getCommentNum() {
        return String.valueOf(commentNum);
    }

    public String getReadNum() {
        return String.valueOf(readNum);
    }

    public String getShareNum() {
        return String.valueOf(shareNum);
    }

    public String getPicId() {
        return String.valueOf(picId);
    }

    public String getFeedId() {
        return String.valueOf(feedId);
    }

    public String getUid() {
        return String.valueOf(userId);
    }

    /**
     * Follows the same rules as Album.getTime. dateline is Unix seconds, and an unparsable value
     * is logged and falls back to the epoch. A time on the current day (same month, day and year)
     * becomes the today prefix plus HH:mm.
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
        // For example, dateline "90" formats as 90000 ms. The clock form is used only if both the
        // month-day text and the yyyyMMdd text equal today's.
        if (time.equals(nowTime) && sdfDay.format(timeLong).equals(sdfDay.format(nowMillis))) {
            time = "今天 " + sdf1.format(timeLong);
        }
        return time;

    }

    /**
     * A null or empty path gives "", and an "http" start passes through. Other values are relative
     * and get the fixed base. A non-empty value under four characters throws from substring.
     * getPic and getThumbUrl repeat this.
     */
    public String getFilepath() {
        if (TextUtils.isEmpty(filepath))
            return "";
        if (filepath.substring(0, 4).equals("http"))
            return filepath;
        return "http://static1.zaldenix.cn/data/attachment/album/" + filepath;
    }

    public String getPic() {
        if (TextUtils.isEmpty(pic))
            return "";
        if (pic.substring(0, 4).equals("http"))
            return pic;
        return "http://static1.zaldenix.cn/data/attachment/album/" + pic;
    }

    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl))
            return "";
        if (thumbUrl.substring(0, 4).equals("http"))
            return thumbUrl;
        return "http://static1.zaldenix.cn/data/attachment/album/" + thumbUrl;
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
        // Returns thumbUrl as stored, without the base prefix that getShareImageUrl adds.
        return thumbUrl;
    }

    @Override
    public String getShareTitle() {
        // Falls back to a fixed default title when message is null or empty.
        if (!TextUtils.isEmpty(message))
            return message;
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
        return "Picture  by  " + userName + " ";
    }


}
