/*
 * Gson target for a single doing (a short status post). Every string field starts as an empty
 * string, so a key missing from the JSON leaves "" rather than null.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class DoingsInfo {
    @SerializedName("doid")
    public String id="";
    // Gson reads either "dateline" or "datetime" into this one field, so both response shapes fill
    // the same timestamp.
    @SerializedName(value="dateline",alternate = "datetime")
    public long datetime;
    @SerializedName("replynum")
    public int replyNumber;
    @SerializedName("from")
    public String from="";
    @SerializedName("message")
    public String content="";
    @SerializedName("ip")
    public String ip="";
}
