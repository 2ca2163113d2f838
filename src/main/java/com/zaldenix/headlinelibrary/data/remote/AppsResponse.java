/*
 * Gson bodies from the apps host. GetTitle reduces a list response to its first headline, and
 * GetPDFInfo reduces a PDF lookup to a path. Each becomes an error when there is nothing usable.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

public interface AppsResponse {

    class GetTitle implements SingleParser<Headline> {
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<Headline> data;


        @Override
        public Single<Headline> parse() {
            // Only the first item is returned and total is ignored; a null or empty list gives a
            // "nothing found!" error.
            if (data != null && data.size() > 0) {
                return Single.just(data.get(0));
            }
            return Single.error(new Throwable("nothing found!"));
        }
    }

    class GetPDFInfo implements SingleParser<String>{

        @SerializedName("exists")
        public boolean exists;
        @SerializedName("path")
        public String path;

        @Override
        public Single<String> parse() {
            // A path is returned only when exists is true; otherwise the call fails even if a path
            // is present.
            if (exists) {
                return Single.just(path);
            }
            return Single.error(new Throwable("pdf not exist."));
        }
    }

}
