/*
 * Gson-mapped reply bodies for the VoaService calls, each turning its own success rule into an
 * RxJava Single or Completable. The rule differs per type: code 1 or 501, a boolean flag, code 501
 * plus an id, or the string "001". On failure each returns an error Throwable that carries the
 * server's message when one is present.
 */
package com.zaldenix.headlinelibrary.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.headlinelibrary.data.model.SendMergeAudioResult;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface VoaResponse {

    class SendMergeAudio implements SingleParser<SendMergeAudioResult> {
        @SerializedName("ResultCode")
        public int result;
        @SerializedName("Message")
        public String message;
        /**
         * Gson accepts either spelling of the id key. The value becomes the first argument of
         * SendMergeAudioResult.
         */
        @SerializedName(value = "ShuoShuoId", alternate = "ShuoshuoId")
        public int id;
        @SerializedName("FilePath")
        public String path;
        @SerializedName("AddScore")
        public int credit;

        @Override
        public Single<SendMergeAudioResult> parse() {
            // Both 1 and 501 count as success, so callers get the same result object for either
            // code.
            if (this.result == 1 || this.result == 501) {
                return Single.just(new SendMergeAudioResult(id, credit, path));
            } else {
                // A null or empty message is replaced, so this error always has text.
                if (TextUtils.isEmpty(this.message)) {
                    this.message = "send merge audio failed";
                }
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetReadAudioData implements SingleParser<List<ReadAudioBean>> {
        @SerializedName("result")
        public boolean result;
        @SerializedName("message")
        public String message;
        @SerializedName("count")
        public int count;
        @SerializedName("data")
        public List<ReadAudioBean> data;

        @Override
        public Single<List<ReadAudioBean>> parse() {
            if (this.result) {
                // Single.just rejects null, so an absent data array becomes an empty list and a
                // success always emits a list.
                if (this.data == null) {
                    this.data = new ArrayList<>();
                }
                return Single.just(this.data);
            } else {
                return Single.error(new Throwable(this.message));
            }
        }
    }

    class SendEvaluateItem implements SingleParser<Pair<Integer, String>> {
        @SerializedName("ResultCode")
        public int result;
        @SerializedName("Message")
        public String message;
        @SerializedName("ShuoshuoId")
        public String shuoshuoId;
        @SerializedName("AddScore")
        public int addScore;

        @Override
        public Single<Pair<Integer, String>> parse() {
            // Unlike SendMergeAudio, only 501 succeeds here, and only with a non-empty id. For
            // example, ResultCode 1, or 501 with an empty ShuoshuoId, gives an error.
            if (this.result == 501 && !TextUtils.isEmpty(this.shuoshuoId)) {
                return Single.just(new Pair<>(addScore, shuoshuoId));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class VoteComment implements CompletableParser {

        /**
         * Gson keeps these initial empty strings when a key is absent. A missing ResultCode
         * therefore fails the "001" check and produces an error with an empty message.
         */
        @SerializedName("Message")
        public String message = "";
        @SerializedName("ResultCode")
        public String result = "";

        @Override
        public Completable parse() {

            if ("001".equals(this.result)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(this.message));
            }
        }
    }
}
