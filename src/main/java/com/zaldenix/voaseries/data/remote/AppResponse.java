/*
 * Gson wrapper for the share-record listing. When result is 200, parse emits the record list,
 * replacing a null list with an empty one because Single.just rejects null; otherwise it fails
 * with the server's message.
 */
package com.zaldenix.voaseries.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.ShareInfoShow;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface AppResponse {

    /**
     * count is decoded alongside records, but only result and message decide the outcome.
     */
    class GetShareInfoShow implements SingleParser<List<ShareInfoShow>> {

        @SerializedName(value = "result")
        public int result;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "count")
        public int count;

        @SerializedName(value = "record")
        public List<ShareInfoShow> records;

        @Override
        public Single<List<ShareInfoShow>> parse() {
            if (result == 200) {
                if (records == null) {
                    records = new ArrayList<>();
                }

                return Single.just(records);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }
}
