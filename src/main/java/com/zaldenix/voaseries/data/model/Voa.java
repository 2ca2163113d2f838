/*
 * Gson-mapped lesson record used for sorting, sharing and playback. Identity, ordering and hashing
 * all use voaid only, and voaid 0 marks the empty object. Static helpers build and parse download
 * tags of the form class name plus id. The playable address is cached in playUrl:
 * refreshPlayableUrl asks VoaRefreshPlayUtil for either a finished local download or an online URL
 * that depends on the account's VIP state.
 */
package com.zaldenix.voaseries.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.play.Playable;
import com.zaldenix.voaseries.util.AppUtil;

public class Voa implements Comparable<Voa>, WXMINIShareable, Playable {

    /**
     * VOA视频类型
     */
    public static final String TYPE_REAL = "the_real_voa";

    private static final String TAG = Voa.class.getSimpleName();
    /**
     * Accepts the class name followed by one or more digits, such as "Voa123".
     */
    private static final String DOWNLOAD_TAG_PATTERN = "^" + TAG + "[0-9]+";
    /**
     * Shared instance with voaid 0, so isNullObject returns true for it.
     */
    private static final Voa sEmptyInstance = new Voa();

    @SerializedName(value = "VoaId", alternate = {"BbcId"})
    public int voaid = 0;

    @SerializedName("Title")
    public String title = "";  //英文标题

    @SerializedName("DescCn")
    public String desccn = "";  //中文描述

    @SerializedName("Title_cn")
    public String title_cn = "";//中文标题

    @SerializedName("Category")
    public int category;

    @SerializedName("Sound")
    public String sound = "";//音频路径

    @SerializedName("Url")
    public String url = "";

    @SerializedName("Pic")
    public String pic = "";//图片网址

    @SerializedName("CreatTime")
    public String creattime = "";//发布时间

    @SerializedName("ReadCount")
    public int readcount = 0;//观看数

    @SerializedName("HotFlg")
    public String hotflg = "";

    @SerializedName("Texts")
    public int texts;

    @SerializedName("titleFind")
    public int titleFind = 0;

    @SerializedName("textFind")
    public int textFind = 0;

    private String playUrl = "";

    public static String getDownloadTag(int voaId) {
        return TAG + voaId;
    }

    /**
     * substring(3) skips the three letters of the class name, so "Voa123" gives 123. A non-digit
     * tail throws NumberFormatException, so check isTagPatternRight first.
     */
    public static int getIdFromDownloadTag(String tag) {
        String idstr = tag.substring(3);
        return Integer.valueOf(idstr);
    }

    public static boolean isTagPatternRight(String tag) {
        return tag.matches(DOWNLOAD_TAG_PATTERN);
    }


    public static Voa getEmptyInstance() {
        return sEmptyInstance;
    }

    /*
     * 获取系列下载类别
     */
    public static String getDownloadCategory() {
        return TAG;
    }


    /**
     * The host replacement is written back into pic, so later calls find nothing left to replace.
     */
    public String getPic() {
        if (pic.contains("media-old.example")) {
            pic = pic.replaceFirst("media-old.example", "media.example");
        }
        return pic;
    }

    /**
     * Equal ids mean equal objects whatever the other fields hold, which matches hashCode and
     * compareTo.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Voa)) {
            return false;
        }

        return obj == this
                || ((Voa) obj).voaid == voaid;
    }

    @Override
    public int hashCode() {
        return voaid;
    }

    @Override
    public int compareTo(Voa another) {

        if (another == null) {
            return 1;
        }
        if (voaid > another.voaid) {
            return 1;
        } else if (voaid < another.voaid) {
            return -1;
        }
        return 0;
    }

    /**
     * 是否比specified新
     *
     * @param specified VOA对象
     * @return 同id返回false，否则按creattime判断，creattime相同时按voaid判断
     */
    public boolean isNewerThan(Voa specified) {
        if (specified == null || specified.isNullObject()) {
            return true;
        }
        if (voaid == specified.voaid) {
            return false;
        }

        if (AppUtil.isBBC()) {
            return this.creattime.compareTo(specified.creattime) > 0;
        }

        return creattime.equals(specified.creattime)
                ? voaid > specified.voaid
                : creattime.compareTo(specified.creattime) > 0;
    }

    public boolean isNullObject() {
        return voaid == 0;
    }

    @Override
    public String getWXMINIPath() {

        String path = "";
        // The empty object yields an empty path. Otherwise voaid 12 gives "?voaid=12".
        if (!isNullObject()) {
            path = "?voaid=" + voaid;
        }
        return path;
    }

    @Override
    public String getWXMINIDescription() {

        return title + "\n" + title_cn;
    }

    @Override
    public String getShareUrl() {
        return "http://m.media.example/news.html?id=" + voaid + "&type=voavideo";
    }

    @Override
    public String getShareImageUrl() {
        return getPic();
    }

    @Override
    public String getShareAudioUrl() {
        return "http://static.media.example/video/voa/" + sound;
    }

    @Override
    public String getShareTitle(Context context) {
        return title_cn;
    }

    @Override
    public String getShareLongText(Context context) {
        return "#VOA英语视频#《" + title_cn + "》[" + getShareUrl() + "]" + desccn;
    }

    @Override
    public String getShareShortText(Context context) {
        return title;
    }

    /**
     * In video mode the file name is built from voaid plus ".mp4", so 12 gives "12.mp4". Otherwise
     * the sound path is appended.
     */
    public String getNonVipAudioUrl() {
        return AppUtil.isVideo() ? "http://static.media.example/video/voa/" + voaid + ".mp4" : "http://static.media.example/video/voa/" + sound;
    }

    public String getVipAudioUrl() {
        return AppUtil.isVideo() ? "http://staticvip.media.example/video/voa/" + voaid + ".mp4" : "http://staticvip.media.example/video/voa/" + sound;
    }

    /**
     * 根据isVip获取音频地址
     *
     * @param isVip 是否是VIP
     * @return 音频地址
     */
    public String getAudioUrl(boolean isVip) {
        return isVip ? getVipAudioUrl() : getNonVipAudioUrl();
    }

    public String getDownloadTag() {
        return TAG + voaid;
    }

    @Override
    public String getPlayableUrl() {
        // Before refreshPlayableUrl sets playUrl, the VIP URL is returned whatever the account's
        // status.
        return playUrl.equals("") ? getAudioUrl(true) : playUrl;
    }

    @Override
    public void refreshPlayableUrl() {
        playUrl = VoaRefreshPlayUtil.refresh(this);

    }

    /**
     * A value with exactly one space, such as a date then a time, returns the part before the
     * space. Any other shape is returned whole.
     */
    public String getDisplayTime() {
        String[] content = creattime.split(" ");
        if (content.length != 2) {
            return creattime;
        }
        return content[0];
    }

    @Override
    public String toString() {
        return "Voa{" +
                "voaid=" + voaid +
                ", title='" + title + '\'' +
                ", desccn='" + desccn + '\'' +
                ", title_cn='" + title_cn + '\'' +
                ", category=" + category +
                ", sound='" + sound + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", creattime='" + creattime + '\'' +
                ", readcount=" + readcount +
                ", hotflg='" + hotflg + '\'' +
                '}';
    }
}
