/*
 * Gson model for a paged feed response: status fields plus a list of DataBean entries. Each
 * DataBean keeps the server's values mostly as strings. It turns them on demand into ints,
 * absolute image URLs, display times and share text. The share getters build on the display
 * getters: getShareTitle calls getMessage, and getShareImageUrl calls getThumbUrl or getImage.
 * Type checks pass idtype to PersonalType.isArtType, and video checks compare icon with "video".
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import personal.zaldenix.personalhomelibrary.PersonalType;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class DoingsNewInfo {

    @SerializedName("result")
    public int result;
    @SerializedName("message")
    public String message;
    @SerializedName("cnt")
    public int cnt;
    @SerializedName("counts")
    public int counts;
    @SerializedName("isAdmin")
    public String isAdmin;
    @SerializedName("data")
    public List<DataBean> data;



    // One feed entry; it also serves as the content source for sharing through the Shareable
    // overrides below.
    public static class DataBean implements Shareable{
        @SerializedName("id")
        public String id;
        @SerializedName("uid")
        public String uid;
        @SerializedName("body")
        public String body;
        @SerializedName("username")
        public String username;
        @SerializedName("dateline")
        public String dateline;
        public String senChinese;
        public boolean isChinese;
        @SerializedName("icon")
        public String icon;
        @SerializedName("image")
        public String image;
        public Bitmap videoImage;
        @SerializedName("thumburl")
        public String thumbUrl;
        @SerializedName("vip")
        public String vip;
        @SerializedName("agree")
        public String agree;
        @SerializedName("hot")
        public String hot;
        /**
         * Mapped from "replynum". It defaults to "" so that getReplyNum returns 0 when the key is
         * absent.
         */
        @SerializedName("replynum")
        public String replyNum="";
        @SerializedName("readCount")
        public String readCount;
        @SerializedName("feedid")
        public String feedid;
        @SerializedName("sharetimes")
        public String sharetimes;
        @SerializedName("idtype")
        public String idtype;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("originalUid")
        public String originalUid;
        @SerializedName("title")
        public String title;
        private String titleDoid;
        @SerializedName("originalName")
        public String originalName;
        public int agreeFlag;

        /**
         * An int here, unlike the String isAdmin on the outer response; Gson matches it only by
         * the field name "isAdmin".
         */
        public int isAdmin;

        /**
         * Returns "" in place of a null or empty idtype, so callers can compare without a null
         * check.
         */
        public String getIdtype(){
            return TextUtils.isEmpty(idtype) ? "" : idtype;
        }

        /**
         * This getter and the other int getters below all work the same way. A null or empty
         * string yields 0; otherwise the text is parsed as a decimal int, and non-numeric text
         * throws NumberFormatException.
         */
        public int getUid(){
            int uidA=0;
            if(!TextUtils.isEmpty(uid)){
                uidA=Integer.valueOf(uid);
            }
            return uidA;
        }

        public int getId(){
            int idA=0;
            if(!TextUtils.isEmpty(id)){
                idA=Integer.valueOf(id);
            }
            return idA;
        }

        public int getAgree(){
            int agreeA=0;
            if(!TextUtils.isEmpty(agree)){
                agreeA=Integer.valueOf(agree);
            }
            return agreeA;
        }

        public int getReplyNum(){
            int replyNumA=0;
            if(!TextUtils.isEmpty(replyNum)){
                replyNumA=Integer.valueOf(replyNum);
            }
            return replyNumA;
        }

        public int getReadCount(){
            int readCountA=0;
            if(!TextUtils.isEmpty(readCount)){
                readCountA=Integer.valueOf(readCount);
            }
            return readCountA;
        }

        public int getFeedId(){
            int feedidA=0;
            if(!TextUtils.isEmpty(feedid)){
                feedidA=Integer.valueOf(feedid);
            }
            return feedidA;
        }

        public int getShareNum(){
            if(!TextUtils.isEmpty(sharetimes)){
                return Integer.parseInt(sharetimes);
            }
            return 0;
        }


        /**
         * Drops everything up to and including the first full-width colon. When there is no colon,
         * indexOf gives -1, the index becomes 0 and the whole title is kept. The title field itself
         * is left as it is.
         */
        private String getTitleDoid() {
            int index = title.indexOf("：")+1;
            if(index>=0){
                return title.substring(index);
            }
            return title;
        }

        /**
         * Picks the display text by idtype: "picid" and "blogid" use body, "uid" uses the raw
         * title, and every other type uses the title with its colon prefix stripped.
         */
        public String getMessage() {
            if (idtype.equals("picid")) {
                return body;
            } else if (idtype.equals("uid")) {
                return title;
            } else if (idtype.equals("blogid")) {
                return body;
            } else {
                return getTitleDoid();
            }
        }

        /**
         * A value starting with "http" is returned unchanged; any other non-empty value is treated
         * as a relative album path and gets the album base URL in front. For example, "a/b.jpg"
         * becomes the base URL followed by "a/b.jpg".
         */
        public String getImage(){
            if (TextUtils.isEmpty(image)){
                return "";
            }else {
                if (image.startsWith("http")){
                    return image;
                }else {
                    return "http://static1.appvendor.example/data/attachment/album/"+image;
                }
            }
        }

        /**
         * Builds the URL the same way as getImage, but from thumbUrl.
         */
        public String getThumbUrl(){
            if (TextUtils.isEmpty(thumbUrl)){
                return "";
            }else {
                if (thumbUrl.startsWith("http")){
                    return thumbUrl;
                }else{
                    return "http://static1.appvendor.example/data/attachment/album/"+thumbUrl;
                }
            }
        }

        /**
         * dateline is in seconds, so it is multiplied by 1000 to get milliseconds. The date is
         * shown as yyyy-MM-dd. If it falls on today's local date, "今天 " plus the HH:mm time is
         * shown instead, e.g. "今天 14:05". A dateline that fails to parse leaves timeLong at 0 and
         * formats the epoch date.
         */
        public String getTime() {
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            long timeMillis = new Date().getTime();
            String nowTime = sdf0.format(timeMillis);
            long timeLong = 0;
            try {
                timeLong = Long.parseLong(dateline) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String time = sdf0.format(timeLong);
            if (time.equals(nowTime)) {
                time = "今天 " + sdf1.format(timeLong);
            }
            return time;
        }
        /**
         * Unlike getTime, there is no try block here, so a null or non-numeric dateline throws out
         * of this method.
         */
        public String getLongTime(){
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long timeLong = Long.parseLong(dateline)*1000;
            return sdf0.format(timeLong);
        }

        /**
         * An empty vip is first replaced by "0" in the field itself. Any positive number counts as
         * VIP.
         */
        public boolean isVip(){
            if (TextUtils.isEmpty(vip)){
                vip = "0";
            }
            int vipNum = Integer.valueOf(vip);
            return vipNum > 0;
        }

        /**
         * Builds the share caption from originalName. Art types get their own prefix; otherwise
         * icon "video" selects the video wording and anything else the picture wording.
         */
        public String getShareChat(){
            if (PersonalType.isArtType(idtype)){
                return "@慧学堂 Share by " + originalName + " " ;
            }else if (icon.equals("video")){
                return "Video  by  " + originalName + " " ;
            }else{
                return "Picture  by  " + originalName + " " ;
            }
        }

        /**
         * appName is not used. Art types link by id and idtype, while every other entry links by
         * feedid.
         */
        @Override
        public String getShareUrl(String appName) {
            if (PersonalType.isArtType(idtype)){
                return "http://m.appvendor.example/news.html?id="+id+"&type="+idtype;
            }else{
                return "http://ai.appvendor.example/management/d.jsp?feedid="+feedid;
            }
        }

        /**
         * Returns the normalized absolute URL: the thumbnail for videos, the image for everything
         * else.
         */
        @Override
        public String getShareImageUrl() {
            if (icon.equals("video")){
                return getThumbUrl();
            }else{
                return getImage();
            }
        }

        /**
         * Unlike getShareImageUrl, this returns the raw thumbUrl or image field, without the
         * base-URL prefix.
         */
        @Override
        public String getShareAudioUrl() {
            if (icon.equals("video")){
                return thumbUrl;
            }else{
                return image;
            }
        }

        /**
         * Art types use body. Others use getMessage when it is non-empty, and fall back to a fixed
         * slogan otherwise.
         */
        @Override
        public String getShareTitle() {
            if (PersonalType.isArtType(idtype)){
                return body;
            }else if(!TextUtils.isEmpty(getMessage())){
                return getMessage();
            }else{
                return "学英语来慧学堂";
            }
        }

        /**
         * The long and short share texts are both the same caption from getShareChat.
         */
        @Override
        public String getShareLongText() {
            return getShareChat();
        }

        @Override
        public String getShareShortText() {
            return getShareChat();
        }
    }
}
