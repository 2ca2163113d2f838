/*
 * Gson-mapped replies from the advertising host, each turning its result code into an RxJava
 * Single through SingleParser.parse. A result of "1" yields the data field, and most other codes
 * yield an error.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.StreamTypeInfo;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

public interface DevResponse {

    class ComplexAD implements SingleParser<ComplexAdInfo> {
        @SerializedName("data")
        public ComplexAdInfo data;
        @SerializedName("result")
        public String result;


        /**
         * Given Api response parse to data.
         */
        @Override
        public Single<ComplexAdInfo> parse() {
            // Codes are compared as strings. A missing result leaves the field null, which fails
            // both checks and reaches the error branch.
            if ("1".equals(result)) {
                return Single.just(data);
            } else if ("-1".equals(result)) {
                // A "-1" result still succeeds, with a new ComplexAdInfo whose only set field is
                // the fixed type value below.
                ComplexAdInfo adInfo = new ComplexAdInfo();
                adInfo.type = "youdao";
                return Single.just(adInfo);
            } else {
                return Single.error(new Throwable("request failed."));
            }
        }
    }

    class GetStreamType implements SingleParser<StreamTypeInfo> {

        @SerializedName("result")
        public String result;
        @SerializedName("data")
        public StreamTypeInfo data;

        /**
         * Given Api response parse to data.
         */
        @Override
        public Single<StreamTypeInfo> parse() {
            if (result.equals("1")) {
                return Single.just(data);
            } else {
                // This error carries no message, unlike the ComplexAD failure.
                return Single.error(new Throwable());
            }

        }
    }
}
