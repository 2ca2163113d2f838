/*
 * Gson maps JSON keys onto these fields and renames dateline to datetime; isRead is true only when
 * isnew is exactly "0", so null or any other value gives false.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class MessageLetter {

    @SerializedName("plid")
    public String plid;
    @SerializedName("friendid")
    public String friendid;
    @SerializedName("dateline")
    public long datetime;
    @SerializedName("pmnum")
    public int pmnum;
    @SerializedName("lastmessage")
    public String lastmessage;
    @SerializedName("isnew")
    public String isnew;
    @SerializedName("name")
    public String name;

    public boolean isRead() {
        return "0".equals(isnew);
    }


}
