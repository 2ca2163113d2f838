/*
 * Gson-mapped replies of the user-level API, each turning its own status code into a Single that
 * emits the decoded value on success and otherwise an error or false. GetUserDetailInfo carries
 * current and goal levels as strings and exposes each as an int.
 */
package com.zaldenix.module.intelligence.data.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

public interface ApiResponse {

    class GetUserDetailInfo implements SingleParser<GetUserDetailInfo> {

        @SerializedName("result")
        int result;
        @SerializedName("message")
        String message;
        @SerializedName("plevel")
        public String plevel;
        @SerializedName("preadlevel")
        public String preadlevel;
        @SerializedName("ptalklevel")
        public String ptalklevel;
        @SerializedName("glevel")
        public String glevel;
        @SerializedName("greadlevel")
        public String greadlevel;
        @SerializedName("gtalklevel")
        public String gtalklevel;

        @Override
        public Single<GetUserDetailInfo> parse() {
            // Only a result of 211 counts as success; if the key is absent, result stays 0 and the
            // parse fails.
            if (211 == result) {
                return Single.just(this);
            }
            return Single.error(new Throwable("wrong result"));
        }

        public int getPlevel() {
            return getIntFromString(plevel);
        }

        public int getPreadlevel() {
            return getIntFromString(preadlevel);
        }

        public int getPtalklevel() {
            return getIntFromString(ptalklevel);
        }

        public int getGlevel() {
            return getIntFromString(glevel);
        }

        public int getGreadlevel() {
            return getIntFromString(greadlevel);
        }

        public int getGtalklevel() {
            return getIntFromString(gtalklevel);
        }

        /**
         * An empty or null string gives 0; other non-numeric text makes Integer.parseInt throw
         * NumberFormatException out of the getter.
         */
        private int getIntFromString(String s) {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
        }
    }

    class UpdateUserLevel implements SingleParser<Boolean> {

        @SerializedName("result")
        String result;

        @Override
        public Single<Boolean> parse() {
            // This parse never errors: "221" maps to true, and any other value, null included,
            // maps to false.
            return Single.just("221".equals(result));
        }
    }
}
