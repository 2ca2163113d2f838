/*
 * Response bodies for the evaluation, export, merge and translate endpoints. Gson decodes each one
 * from JSON, and its parse method then turns it into an RxJava Single. Most parse methods check
 * one status field for a single success value (the int 1, the string "200" or the string "1") and
 * either emit the payload or fail with a Throwable; ExportWordNote instead treats a non-empty
 * filePath as success. List payloads that decode as null are replaced with empty lists, because
 * Single.just rejects null.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.EvaluateRankInfo;
import com.zaldenix.voaseries.data.model.ServerEvaluateRecord;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface AIResponse {

    /**
     * Success is an integer result of exactly 1; any other value fails, including the 0 that Gson
     * leaves when the result key is missing.
     */
    class GetEvaluateRecord implements SingleParser<List<ServerEvaluateRecord>> {

        @SerializedName(value = "result")
        public int result;

        @SerializedName(value = "size")
        public int size;

        @SerializedName(value = "data")
        public List<ServerEvaluateRecord> data;

        @Override
        public Single<List<ServerEvaluateRecord>> parse() {
            if (result == 1) {
                // The empty list is stored back into the field, so calling parse again emits the
                // same list instance.
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("get evaluate records failed."));
            }
        }
    }

    /**
     * Here result is a string and success is the exact text "200"; comparing from the literal side
     * sends a null result to the error branch instead of throwing.
     */
    class GetEvaluateDetail implements SingleParser<List<EvaluateDetail>> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "data")
        public List<EvaluateDetail> data;

        @Override
        public Single<List<EvaluateDetail>> parse() {
            if ("200".equals(result)) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("get evaluate detail failed!"));
            }
        }
    }

    /**
     * The JSON keys rankNum, total and avg fill these fields, and missing numbers stay 0. The
     * EvaluateRankInfo constructor takes rank first, then total, then average, which is not the
     * field order.
     */
    class GetEvaluateRankInfo implements SingleParser<EvaluateRankInfo> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "rankNum")
        public int rank;

        @SerializedName(value = "avg")
        public int average;

        @Override
        public Single<EvaluateRankInfo> parse() {
            if ("200".equals(result)) {
                return Single.just(new EvaluateRankInfo(rank, total, average));
            } else {
                return Single.error(new Throwable("get evaluate rank info failed!"));
            }
        }
    }

    /**
     * There is no status field: TextUtils.isEmpty treats both null and "" as failure, so only a
     * non-empty filePath is emitted.
     */
    class ExportWordNote implements SingleParser<String> {

        @SerializedName(value = "filePath")
        public String filePath;

        @SerializedName(value = "url")
        public String url;

        @Override
        public Single<String> parse() {
            if (!TextUtils.isEmpty(filePath)) {
                return Single.just(filePath);
            } else {
                return Single.error(new Throwable("export word note pdf failed!"));
            }
        }
    }

    /**
     * Success is the string "1". On any other value the server's own message becomes the error
     * text, so subscribers see the server's reason as it was sent.
     */
    class ServerMerge implements SingleParser<String> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "message")
        public String message;

        /**
         * The JSON key is upper-case URL, unlike the lower-case keys used elsewhere in this file.
         */
        @SerializedName(value = "URL")
        public String url;

        @Override
        public Single<String> parse() {
            if ("1".equals(result)) {
                return Single.just(url);
            }

            return Single.error(new Throwable(message));
        }
    }

    /**
     * Follows the same result and message rule as ServerMerge; the translated text arrives under
     * the key sen.
     */
    class Translate implements SingleParser<String> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "sen")
        public String sentence;

        @Override
        public Single<String> parse() {
            if ("1".equals(result)) {
                return Single.just(sentence);
            }

            return Single.error(new Throwable(message));
        }
    }
}
