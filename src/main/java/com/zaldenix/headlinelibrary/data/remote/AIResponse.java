/*
 * Gson bodies returned by the AI service, each turning its status fields into an Rx result through
 * parse(). A success yields the payload: the translated sentence, the evaluation list or the
 * merged audio URL. Any other status yields an error.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.RecordEvaluate;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

/**
 * AI 相关接口
 */

public interface AIResponse {

    class GetTranslate implements SingleParser<String>{
        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message;
        @SerializedName("sen")
        public String sen;

        @Override
        public Single<String> parse() {
            // The status is compared as the string "1". A missing or different result gives an
            // error that carries the server message.
            if ("1".equals(result)) {
                return Single.just(sen);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetRecordEvaluate implements SingleParser<List<RecordEvaluate>> {

        @SerializedName("result")
        public int result;
        @SerializedName("size")
        public String size;
        @SerializedName("data")
        public List<RecordEvaluate> data;

        @Override
        public Single<List<RecordEvaluate>> parse() {
            // Here the status is an int; any value other than 1 gives an error with no message.
            if (result == 1) {
                return Single.just(data);
            } else {
                return Single.error(new Throwable());
            }
        }
    }

    class ComposeAudio implements SingleParser<String> {

        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("URL")
        public String url;

        @Override
        public Single<String> parse() {
            // On success it returns the merged audio URL. On failure the error carries message,
            // which defaults to "" when the body omits it.
            if ("1".equals(result)) {
                return Single.just(url);
            }
            return Single.error(new Throwable(message));
        }
    }
}
