/*
 * Gson model of the phone-number check reply, turned by parse into a Completable that tells
 * whether sending a code may go ahead.
 */
package com.zaldenix.module.sms.mob;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.sms.AlreadyRegisteredException;
import com.zaldenix.module.toolbox.CompletableParser;

import io.reactivex.Completable;

interface ApiResponse {
    class CheckPhoneNumber implements CompletableParser {
        @SerializedName("message")
        public String message = "";
        @SerializedName("result")
        public int result;
        @SerializedName("userphone")
        public String userPhone = "";
        @SerializedName("identifier")
        public String identifier = "";

        @Override
        public Completable parse() {
            // Result 1 completes. Result -1 whose message contains "is registed" fails with
            // AlreadyRegisteredException. Any other reply fails with a plain Throwable carrying
            // message, which may be the empty default.
            if (this.result == 1) {
                return Completable.complete();
            } else if (this.result == -1 && !TextUtils.isEmpty(this.message) && this.message.contains("is registed")) {
                return Completable.error(new AlreadyRegisteredException());
            } else {
                return Completable.error(new Throwable(this.message));
            }
        }
    }
}
