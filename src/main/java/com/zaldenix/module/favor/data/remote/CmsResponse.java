/*
 * Gson model of the collection reply. parse turns the envelope into either the list of
 * CollectStuff or an error.
 */
package com.zaldenix.module.favor.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.favor.data.model.CollectStuff;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface CmsResponse {

    class GetCollection implements SingleParser<List<CollectStuff>> {

        @SerializedName("data")
        public List<CollectStuff> data;
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @SerializedName("total")
        public int total;

        @Override
        public Single<List<CollectStuff>> parse() {
            // Only result 1 counts as success. A missing data array becomes an empty list, so
            // subscribers never receive null. Any other code, for example 0, becomes a Throwable
            // with a generic text, and message and total are not used here.
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("get collection failed"));
            }
        }
    }
}
