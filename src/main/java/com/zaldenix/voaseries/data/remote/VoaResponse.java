/*
 * Holds the Gson-mapped replies for the VoaService calls, and each turns its decoded fields into a
 * Single or Completable through parse(). Each class judges success by its own result field and
 * codes. A list reply is swapped for an empty list when its data field is missing, so success
 * never emits a null list.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.SendMergeAudioResult;
import com.zaldenix.voaseries.data.model.SpeakRankWork;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface VoaResponse {

    class GetOralStuff implements SingleParser<Pair<Integer, List<OralStuff>>> {

        @SerializedName("ResultCode")
        public String result = "";

        @SerializedName("Counts")
        public int count;

        @SerializedName("PageNumber")
        public int pageNumber;

        @SerializedName("Message")
        public String message;

        @SerializedName("data")
        public List<OralStuff> data;

        @Override
        public Single<Pair<Integer, List<OralStuff>>> parse() {
            // Only ResultCode 510 or 511 counts as success. Any other value fails with Message,
            // including the empty default when the field is missing.
            if (!result.equals("511") && !result.equals("510")) {
                return Single.error(new Throwable(message));
            } else {
                if (data == null) {
                    data  = new ArrayList<>();
                }
                // Pair.first is the PageNumber from the reply and Pair.second the list, which may
                // be empty.
                return Single.just(new Pair<>(pageNumber, data));
            }
        }
    }

    class UpdateReadCount implements CompletableParser {
        @SerializedName("total")
        public int total;

        @SerializedName("ResultCode")
        public int result;

        @SerializedName("data")
        public List<Stuff> data;

        @Override
        public Completable parse() {
            // The outcome rests on ResultCode alone: 701 completes. Anything else fails with a
            // fixed message, including the int default 0 when the field is missing.
            return result == 701 ? Completable.complete() : Completable.error(new Throwable("update read count failed."));
        }

        static class Stuff {
            @SerializedName("topic")
            public String topic;

            @SerializedName("ReadCount")
            public int readCount;

            @SerializedName("VoaId")
            public int voaId;
        }
    }

    class VoteComment implements CompletableParser {
        @SerializedName("ResultCode")
        public String result = "";

        @SerializedName("Message")
        public String message = "";

        @Override
        public Completable parse() {
            // Success needs ResultCode to be exactly the string "001"; leading zeros matter, so
            // "1" fails.
            return "001".equals(result) ? Completable.complete() : Completable.error(new Throwable(message));
        }
    }

    class SendEvaluateItem implements SingleParser<Pair<Integer, String>> {

        @SerializedName("ShuoshuoId")
        public String shuoshuoId;

        @SerializedName("Message")
        public String message;

        @SerializedName("AddScore")
        public int addScore;

        @SerializedName("ResultCode")
        public int result;

        @Override
        public Single<Pair<Integer, String>> parse() {
            // Success needs ResultCode 501 and a non-empty ShuoshuoId. The pair then gives
            // AddScore first and the id second.
            if (result == 501 && !TextUtils.isEmpty(shuoshuoId)) {
                return Single.just(new Pair<>(addScore, shuoshuoId));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class SendMergeAudio implements SingleParser<SendMergeAudioResult> {

        /**
         * alternate lets Gson fill id from either ShuoShuoId or ShuoshuoId, whichever key the
         * reply carries.
         */
        @SerializedName(value = "ShuoShuoId", alternate = {"ShuoshuoId"})
        public int id;

        @SerializedName("FilePath")
        public String path;

        @SerializedName("AddScore")
        public int credit;

        @SerializedName("Message")
        public String message;

        @SerializedName("ResultCode")
        public int result;

        @Override
        public Single<SendMergeAudioResult> parse() {
            // Codes 1 and 501 both count as success. The result is built from id, credit and path,
            // and path stays null if FilePath was absent.
            if (result == 1 || result == 501) {
                return Single.just(new SendMergeAudioResult(id, credit, path));
            } else {
                // A blank Message is replaced with a fixed text so the error always carries a
                // readable reason.
                if (TextUtils.isEmpty(message)) {
                    message = "send merge audio failed";
                }
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetUserWorks implements SingleParser<List<SpeakRankWork>> {

        @SerializedName("count")
        public int count;

        @SerializedName("message")
        public String message;

        @SerializedName("result")
        public boolean result;

        @SerializedName("data")
        public List<SpeakRankWork> data;

        @Override
        public Single<List<SpeakRankWork>> parse() {
            // Success rests on the boolean result alone, and a null data list becomes an empty
            // one.
            if (result) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }
}
