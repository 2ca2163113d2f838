/*
 * Holds the reply type for the group lookup. Gson fills it from JSON, and its parse() turns it
 * into a Single of the qq and key pair, or an error.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

public interface MResponse {

    class GetQQGroup implements SingleParser<Pair<String, String>> {

        @SerializedName("message")
        public String message = "";

        //注意：SerializedName的值是大写的QQ，不能随意更改
        @SerializedName("QQ")
        public String qq = "";

        @SerializedName("key")
        public String key = "";

        @Override
        public Single<Pair<String, String>> parse() {
            // Success needs message to equal the string "true" and both qq and key to be
            // non-empty. Anything else becomes an error Single with a fixed text.
            if (message.equals("true") && !TextUtils.isEmpty(qq) && !TextUtils.isEmpty(key)) {
                return Single.just(new Pair<>(qq, key));
            } else {
                return Single.error(new Throwable("get qq group info failed!"));
            }
        }
    }
}
