/*
 * Gson-mapped message record: sender and recipient ids are strings, while the group id and
 * dateline are ints, so callers must convert between these forms.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SendMessageData {

    @SerializedName("from_uid")
    public String fromUid;
    @SerializedName("to_groupid")
    public int toGroupid;
    @SerializedName("msg")
    public String msg;
    @SerializedName("location")
    public String location;
    @SerializedName("dateline")
    public int dateline;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("to_uid")
    public String toUid;
}
