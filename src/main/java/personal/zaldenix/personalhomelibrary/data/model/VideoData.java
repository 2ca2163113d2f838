/*
 * Video feed item parsed by Gson that also supplies share data through Shareable. Image and
 * thumbnail paths that do not start with "http" are prefixed with a fixed album base, and empty
 * ones become "". The numeric ids are exposed as strings, and isVip reads a string flag. The
 * fields below the annotated ones map by their own names under Gson's defaults.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoData implements Shareable{
    @SerializedName("feedid")
    public int feedId;
    @SerializedName("uid")
    public int uid;
    @SerializedName("username")
    public String username;
    @SerializedName("vip")
    public String vip;
    @SerializedName("title")
    public String title;
    @SerializedName("dateline")
    public long dateline;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("agree")
    public int agree;
    @SerializedName("agreeFlag")
    public int agreeFlag;
    @SerializedName("replynum")
    public int replyNum;
    @SerializedName("video")
    public String video;
    @SerializedName("hot")
    public String hot;
    @SerializedName("id")
    public String id;
    @SerializedName("idtype")
    public String idtype;
    @SerializedName("body")
    public String body;
    @SerializedName("thumburl")
    public String thumbUrl;
    @SerializedName("resourceFlag")
    public int resourceFlag;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("sharetimes")
    public int shareTimes;
    @SerializedName("isConcern")
    public int isConcern;

    public int isAdmin;
    public int concernNum;
    public int fansNum;
    public int opusNum;

    /**
     * Only the first four characters are checked, so "https" values also pass through unchanged.
     * Any other value is treated as a relative path and appended to the album base.
     */
    public String getImage() {
        if (TextUtils.isEmpty(video)) {
            return "";
        } else {
            if (video.substring(0, 4).equals("http")){
                return video;
            } else {
                return "http://static1.zaldenix.cn/data/attachment/album/" + video;
            }
        }
    }

    /**
     * Uses the same prefix rule as getImage, but on thumbUrl.
     */
    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl)) {
            return "";
        } else {
            if (thumbUrl.substring(0, 4).equals("http")){
                return thumbUrl;
            } else {
                return "http://static1.zaldenix.cn/data/attachment/album/" + thumbUrl;
            }
        }
    }

    /**
     * Writes "0" back into vip when it is null or empty. Otherwise it parses vip, so "2" gives
     * true, "0" gives false, and a non-numeric value throws NumberFormatException.
     */
    public boolean isVip() {
        if (TextUtils.isEmpty(vip)) {
            vip = "0";
        }
        int vipNum = Integer.valueOf(vip);
        return vipNum > 0;
    }

    public String getUid() {
        return String.valueOf(uid);
    }

    public String getFeedId() {
        return String.valueOf(feedId);
    }

    public String getAgree() {
        return String.valueOf(agree);
    }

    /**
     * The link depends only on feedId. The appName argument is not used.
     */
    @Override
    public String getShareUrl(String appName) {
        return "http://ai.zaldenix.cn/management/d.jsp?feedid=" + feedId;
    }

    @Override
    public String getShareImageUrl() {
        return getThumbUrl();
    }

    /**
     * Returns the stored thumbUrl as is, without the base prefix that getThumbUrl adds.
     */
    @Override
    public String getShareAudioUrl() {
        return thumbUrl;
    }

    /**
     * A fixed fallback title is used whenever body is null or empty.
     */
    @Override
    public String getShareTitle() {
        return TextUtils.isEmpty(body) ?
                "学英语来爱语吧" : body;
    }

    @Override
    public String getShareLongText() {
        return getShareChat();
    }

    @Override
    public String getShareShortText() {
        return getShareChat();
    }

    /**
     * The text has two spaces after "Video" and a trailing space, and a null username prints as
     * "null".
     */
    public String getShareChat() {
        return "Video " + " by " + username + " ";
    }
}
