/*
 * Blog entry fields read by Gson. An instance is created either by the constructor or by
 * objectFromData, which reads a JSON member nested in a larger response.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogWeb {

    @SerializedName("result")
    public int result;
    @SerializedName("viewnum")
    public int viewnum;
    @SerializedName("subject")
    public String subject;
    @SerializedName("replynum")
    public int replynum;
    @SerializedName("mp3flag")
    public String mp3flag;
    @SerializedName("ids")
    public String ids;
    @SerializedName("pic")
    public String pic;
    @SerializedName("message")
    public String message;
    @SerializedName("mp3path")
    public String mp3path;
    @SerializedName("blogid")
    public int blogid;
    @SerializedName("fromid")
    public String fromid;

    public BlogWeb(int result, int viewnum, String subject, int replynum, String mp3flag, String ids, String pic, String message, String mp3path, int blogid, String fromid) {
        this.result = result;
        this.viewnum = viewnum;
        this.subject = subject;
        this.replynum = replynum;
        this.mp3flag = mp3flag;
        this.ids = ids;
        this.pic = pic;
        this.message = message;
        this.mp3path = mp3path;
        this.blogid = blogid;
        this.fromid = fromid;
    }

    /**
     * A null pic stays null. Otherwise every occurrence of one domain text in the address is
     * replaced by another, and the rest of the address is kept.
     */
    public String getPic() {
        return pic == null ? null : pic.replace("zaldenix.com", "zaldenix.cn");
    }

    /**
     * Parses str as a JSON object, reads the member named key as text, and hands that text to
     * Gson. Invalid JSON or a missing key raises JSONException, which is logged, and null is
     * returned, so callers must check for null.
     */
    public static BlogWeb objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), BlogWeb.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
