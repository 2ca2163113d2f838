/*
 * Maps the search endpoint's JSON onto fields and turns it into an RxJava result. A failure code
 * becomes an error carrying the server message; otherwise the headline list is emitted.
 */
package com.zaldenix.module.headlinesearch.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface CmsResponse {

    class SearchHeadline implements SingleParser<List<Headline>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @SerializedName("total")
        public int total;
        @SerializedName("pageNum")
        public String pageNumber;
        @SerializedName("pageTotal")
        public int pageTotal;
        @SerializedName("data")
        public List<Headline> data;


        @Override
        public Single<List<Headline>> parse() {
            // Only result codes 1 and 0 count as success. A missing data array is replaced by an
            // empty list, so subscribers never receive null.
            if (result != 1 && result != 0) {
                return Single.error(new Throwable(message));
            } else {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            }
        }
    }

}
