/*
 * Holds the Gson-mapped reply bodies for the ranking and collection requests. Each turns itself
 * into a Single through parse(), which emits the useful value on success and a Throwable error
 * otherwise. ReadRI decides success from its message text and GetCollection from its numeric
 * result code.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface CmsResponse {

    /**
     * parse() copies the top-level my fields into a fresh ReadRankInfo for the current user and
     * pairs it with the data list, which is passed on unchanged and may be null. Success depends
     * only on an exact, case-sensitive "Success" message, and result is not checked.
     */
    class ReadRI implements SingleParser<Pair<List<ReadRankInfo>, ReadRankInfo>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @SerializedName("myid")
        public int myId;
        @SerializedName("myname")
        public String myName = "";
        @SerializedName("mywpm")
        public int myWPM;
        @SerializedName("mywords")
        public int myWords;
        @SerializedName("mycnt")
        public int myCount;
        @SerializedName("myimgSrc")
        public String myImgUrl;
        @SerializedName("myranking")
        public int myRanking;

        @SerializedName("data")
        public List<ReadRankInfo> data;

        @Override
        public Single<Pair<List<ReadRankInfo>, ReadRankInfo>> parse() {
            if ("Success".equals(message)) {
                ReadRankInfo my = new ReadRankInfo();
                my.userId = myId;
                my.wpm = myWPM;
                my.words = myWords;
                my.count = myCount;
                my.ranking = myRanking;
                my.imgUrl = myImgUrl;
                // TextUtils.isEmpty is true for null and "", so a user with id 42 and no name is
                // shown as "42".
                if (TextUtils.isEmpty(myName)) {
                    my.name = String.valueOf(myId);
                } else {
                    my.name = myName;
                }
                return Single.just(new Pair<>(data, my));
            } else {
                return Single.error(new Throwable("request failed"));
            }
        }
    }

    class GetCollection implements SingleParser<List<SentenceFavorPart>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;

        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<SentenceFavorPart> data;

        @Override
        public Single<List<SentenceFavorPart>> parse() {
            // A null data list is replaced with an empty one and stored back in the field, so
            // repeated parse() calls emit the same list.
            if (result == 1) {
                return Single.just(data == null ? data = new ArrayList<>() : data);
            } else {
                return Single.error(new Throwable("get collection failed"));
            }
        }
    }
}
