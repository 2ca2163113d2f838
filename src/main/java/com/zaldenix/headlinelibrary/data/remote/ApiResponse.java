/*
 * Gson body for the credit update call; parse() turns the status into an Rx result.
 */
package com.zaldenix.headlinelibrary.data.remote;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

public interface ApiResponse {

    class UpdateCredit implements SingleParser<Pair<Integer, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @SerializedName("addcredit")
        public int creditChange;
        @SerializedName("totalcredit")
        public int totalCredit;

        @Override
        public Single<Pair<Integer, Integer>> parse() {
            // Both 200 and 201 count as success. They yield (creditChange, totalCredit); for
            // example, addcredit 5 with totalcredit 120 gives Pair(5, 120). Any other code gives a
            // fixed error message, and the server message is not passed on.
            switch (result) {
                case 200:
                case 201:
                    return Single.just(new Pair<>(creditChange, totalCredit));
                default:
                    return Single.error(new Throwable("update score failed."));
            }
        }
    }
}
