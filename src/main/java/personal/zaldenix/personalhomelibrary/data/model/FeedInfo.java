/*
 * Gson model for one feed item. Unlike DoingsNewInfo.DataBean, its counters and ids are typed as
 * ints, so Gson parses them directly while reading the JSON. Timestamps, vip and icon stay as
 * strings. getImage is the only derived value.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class FeedInfo {

    @SerializedName("username")
    public String username;
    @SerializedName("agree")
    public int agree;
    @SerializedName("feedid")
    public int feedid;
    @SerializedName("uid")
    public int uid;
    @SerializedName("idtype")
    public String idtype;
    @SerializedName("hot")
    public int hot;
    @SerializedName("replynum")
    public int replynum;
    @SerializedName("body")
    public String body;
    @SerializedName("title")
    public String title;
    @SerializedName("image")
    public String image;
    @SerializedName("sharetimes")
    public int sharetimes;
    @SerializedName("thumburl")
    public String thumburl;
    @SerializedName("id")
    public int id;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("dateline")
    public String dateline;
    @SerializedName("vip")
    public String vip;
    @SerializedName("icon")
    public String icon;

    // Same rule as DoingsNewInfo.DataBean.getImage: a value starting with "http" is returned as
    // is, any other non-empty value is prefixed with the album base URL, and empty gives "".
    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return "";
        } else {
            if (image.startsWith("http")) {
                return image;
            } else {
                return "http://static1.appvendor.example/data/attachment/album/" + image;
            }
        }
    }


}
