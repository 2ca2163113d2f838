/*
 * One album summary read by Gson; getPic turns a relative cover path into an absolute address.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AlbumList {
    @SerializedName("uid")
    public int uid;
    @SerializedName("albumid")
    public int albumId;
    @SerializedName("albumname")
    public String albumName;
    @SerializedName("picnum")
    public int picNum;
    @SerializedName("password")
    public String password;
    @SerializedName("pic")
    public String pic;
    @SerializedName("dateline")
    public String dateline;

    public String userName;
    public boolean isVip;


    /**
     * A null or empty pic gives "", and values starting with "http" pass through unchanged. Other
     * values get the fixed base prefixed. A non-empty value shorter than four characters makes
     * substring throw.
     */
    public String getPic() {
        if (TextUtils.isEmpty(pic))
            return "";
        if (pic.substring(0, 4).equals("http"))
            return pic;
        return "http://static1.zaldenix.cn/data/attachment/album/" + pic;
    }

}
