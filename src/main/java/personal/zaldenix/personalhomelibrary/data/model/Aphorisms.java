/*
 * Gson holder for a single value read from key "text".
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class Aphorisms {
    @SerializedName("text")
    public String text;
}
