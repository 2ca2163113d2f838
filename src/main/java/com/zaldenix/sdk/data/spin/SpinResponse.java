/*
 * Gson target for the ad response: a request id, a currency, a status code, a message, and the
 * AdObject list under "ads".
 */
package com.zaldenix.sdk.data.spin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpinResponse {
    @SerializedName("id")// string
    public String id;
    @SerializedName("cur")// string
    public String cur;
    @SerializedName("code")// integer
    public int code;
    @SerializedName("message")// string
    public String message;
    @SerializedName("ads")// object
    public ArrayList<AdObject> ads;
}
