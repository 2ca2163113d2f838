/*
 * Gson-mapped response envelopes for the talk-show server calls, each able to turn itself into an
 * RxJava result through parse. A caller deserializes the server JSON into one of these classes and
 * then calls parse. parse checks that envelope's own success signal and either emits the payload
 * or fails with a Throwable carrying the message. The success signal differs per class: a text
 * message, a numeric result code or a boolean flag.
 */
package com.zaldenix.module.headlinetalk.data.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.headlinetalk.data.model.DubbingCommentResult;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface VoaResponse {

    class DeleteReleaseRecords implements CompletableParser {

        @SerializedName("Message")
        public String message;
        @SerializedName("ResultCode")
        public String resultCode;

        /**
         * Success depends on the message alone, which must be exactly OK; resultCode plays no part
         * in the decision.
         */
        @Override
        public Completable parse() {
            if (!TextUtils.isEmpty(message) && message.equals("OK")) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }
    }

    class SendDubbingComment implements SingleParser<DubbingCommentResult> {

        @SerializedName("FilePath")
        public String filePath;
        @SerializedName("AddScore")
        public int addScore;
        @SerializedName("Message")
        public String message;
        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("ShuoShuoId")
        public int shuoshuoId;

        @Override
        public Single<DubbingCommentResult> parse() {
            // Both 1 and 200 count as success. Any other code fails with the server message,
            // including the default 0 Gson leaves when ResultCode is absent.
            if (resultCode == 1 || resultCode == 200) {
                return Single.just(new DubbingCommentResult(addScore, filePath, shuoshuoId, message));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetThumbRanking implements SingleParser<List<Ranking>> {

        @SerializedName("AddScore")
        public Integer addScore;
        @SerializedName("Counts")
        public Integer counts;
        @SerializedName("FirstPage")
        public Integer firstPage;
        @SerializedName("LastPage")
        public Integer lastPage;
        @SerializedName("Message")
        public String message;
        @SerializedName("NextPage")
        public Integer nextPage;
        @SerializedName("PageNumber")
        public Integer pageNumber;
        @SerializedName("PrevPage")
        public Integer prevPage;
        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("TotalPage")
        public Integer totalPage;
        @SerializedName("data")
        public List<Ranking> data;

        @Override
        public Single<List<Ranking>> parse() {
            // Only codes 511 and 510 count as success here, and parse returns just the ranking
            // list, not the paging fields.
            if (resultCode == 511 || resultCode == 510) {
                // A missing data array becomes an empty list, so subscribers get an empty page
                // instead of null.
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetDubbingWorks implements SingleParser<List<Ranking>> {

        @SerializedName("result")
        public boolean result;
        @SerializedName("data")
        public List<Ranking> data;

        @Override
        public Single<List<Ranking>> parse() {
            if (result) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                // The failure carries a fixed message rather than one from the server, since this
                // envelope has only the result flag and data.
                return Single.error(new Throwable("请求失败了~"));
            }
        }
    }
}
