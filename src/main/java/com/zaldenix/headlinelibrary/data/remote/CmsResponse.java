/*
 * JSON answers of the title and text endpoints: a page of headlines, and a headline's sentences
 * (the voa, bbc/song and news text endpoints answer in the same form).
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface CmsResponse {

    class GetHeadlines implements SingleParser<List<Headline>> {
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<Headline> data;

        @Override
        public Single<List<Headline>> parse() {
            return Single.just(data == null ? new ArrayList<>() : data);
        }
    }

    class GetDetail implements SingleParser<List<HeadlineDetail>> {
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<HeadlineDetail> data;

        @Override
        public Single<List<HeadlineDetail>> parse() {
            if (data == null || data.isEmpty()) {
                return Single.error(new Throwable("no text"));
            }
            return Single.just(data);
        }
    }

    class GetBBCDetail extends GetDetail {
    }

    class GetNewsDetail extends GetDetail {
    }
}
