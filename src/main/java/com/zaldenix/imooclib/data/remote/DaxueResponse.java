/*
 * Wraps the daxue service's replies; Gson fills them from the keys named in SerializedName, and
 * parse() turns each into an RxJava Single or Completable. UploadRecord never fails and reports
 * success as a Boolean together with the earned credit. The comment replies compare a string
 * ResultCode with fixed codes, "511" for reads and "501" for sending. On any other code they fail
 * with the server's Message text.
 */
package com.zaldenix.imooclib.data.remote;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.imooclib.data.model.CourseComment;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface DaxueResponse {

    class UploadRecord implements SingleParser<Pair<Boolean, Integer>> {

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            // A result other than 1, including 0 when the key is missing, still emits normally
            // with false, so callers must check the flag instead of waiting for an error.
            return Single.just(new Pair<>(result == 1, credit));
        }

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("jifen")
        public int credit;
    }

    class GetCourseComment implements SingleParser<Pair<List<CourseComment>, Integer>> {

        @Override
        public Single<Pair<List<CourseComment>, Integer>> parse() {
            // ResultCode is a string here, so it must match the text "511" exactly. A null code
            // fails, and the error message is then Message, which may also be null.
            if ("511".equals(resultCode)) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                // Pairs the list with the PageNumber the server echoed; an empty page 2, for
                // example, comes back as an empty list with 2.
                return Single.just(new Pair<>(data, pageNumber));
            } else {
                return Single.error(new Throwable(message));
            }
        }

        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;
        @SerializedName("FirstPage")
        public int firstPage;
        @SerializedName("PrevPage")
        public int prevPage;
        @SerializedName("NextPage")
        public int nextPage;
        @SerializedName("LastPage")
        public int lastPage;
        @SerializedName("PageNumber")
        public int pageNumber;
        @SerializedName("TotalPage")
        public int totalPage;
        @SerializedName("FilePath")
        public String filePath;
        @SerializedName("AddScore")
        public int addScore;
        @SerializedName("Counts")
        public int counts;
        @SerializedName("starCounts")
        public int starCounts;
        @SerializedName("ShuoShuodId")
        public int shuoShuodId;
        @SerializedName("data")
        public List<CourseComment> data;
    }

    class SendCourseComment implements CompletableParser {

        @Override
        public Completable parse() {
            // Sending succeeds on "501" rather than "511", so the success codes cannot be shared
            // between the send and read replies.
            if ("501".equals(resultCode)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }

        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;
        @SerializedName("FilePath")
        public String filePath;
        @SerializedName("AddScore")
        public int addScore;
        @SerializedName("ShuoShuodId")
        public int shuoShuodId;
    }

    class GetCourseCounts implements SingleParser<Pair<Integer, Integer>> {

        @Override
        public Single<Pair<Integer, Integer>> parse() {
            if ("511".equals(resultCode)) {
                return Single.just(new Pair<>(counts, starCounts));
            } else {
                return Single.error(new Throwable(message));
            }
        }

        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;
        @SerializedName("Counts")
        public int counts;
        @SerializedName("starCounts")
        public int starCounts;
    }
}
