/*
 * Gson bodies for comments, likes, rankings and listening-record uploads. Each parse() checks the
 * body's own success code, which differs per type, and turns the body into an Rx result or an
 * error that usually carries the server message. GetComment also turns each comment's raw reply
 * field into a typed list.
 */
package com.zaldenix.headlinelibrary.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.headlinelibrary.data.model.LikeInfo;
import com.zaldenix.headlinelibrary.data.model.RankUser;
import com.zaldenix.headlinelibrary.data.model.RecordListen;
import com.zaldenix.headlinelibrary.data.model.ReplyComment;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface DaxueResponse {

    /**
     * Returns the comments together with pageNumber. The paging fields are parsed but not
     * returned.
     */
    class GetComment implements SingleParser<Pair<List<Comment>, Integer>> {

        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;
        @SerializedName("ShuoShuoId")
        public int shuoShuoId;
        @SerializedName("PageNumber")
        public int pageNumber;
        @SerializedName("FirstPage")
        public int firstPage;
        @SerializedName("PrevPage")
        public int prevPage;
        @SerializedName("NextPage")
        public int nextPage;
        @SerializedName("LastPage")
        public int lastPage;
        @SerializedName("TotalPage")
        public int totalPage;
        @SerializedName("starCounts")
        public int starCounts;
        @SerializedName("AddScore")
        public int addScore;
        @SerializedName("data")
        public List<Comment> data;

        @Override
        public Single<Pair<List<Comment>, Integer>> parse() {
            // Success is the string "511"; any other code gives an error carrying Message.
            if ("511".equals(resultCode)) {
                // A missing list is replaced by an empty one, so success always returns a non-null
                // list.
                if (data == null) {
                    data = new ArrayList<>();
                }
                for (Comment comment : data) {
                    // backList holds raw JSON. Only an array is re-serialized and parsed into
                    // ReplyComment objects; any other JSON shape becomes an empty reply list.
                    if (comment.backList.isJsonArray()) {
                        comment.replies = GsonUtils.toObjectList(comment.backList.toString(), ReplyComment.class);
                    } else {
                        comment.replies = new ArrayList<>();
                    }
                }
                return Single.just(new Pair<>(data, pageNumber));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    /**
     * Success is the string "501".
     */
    class SendComment implements CompletableParser {
        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;

        @Override
        public Completable parse() {
            if ("501".equals(resultCode)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }
    }

    /**
     * The fields are package-private, but Gson sets them by reflection just the same. Success is
     * the string "001".
     */
    class UpVoteComment implements CompletableParser {

        @SerializedName("ResultCode")
        String resultCode;
        @SerializedName("Message")
        String message = "";

        @Override
        public Completable parse() {
            if ("001".equals(resultCode)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }
    }

    /**
     * Builds the current user's own RankUser from the "my" fields and pairs it with the ranked
     * list.
     */
    class GetEvalRankList implements SingleParser<Pair<RankUser, List<RankUser>>> {

        @SerializedName("message")
        public String message;
        @SerializedName("result")
        public int result;
        /**
         * Accepts either myid or yid as the JSON key for the current user's id.
         */
        @SerializedName(value = "myid", alternate = "yid")
        public int myid;
        @SerializedName("myranking")
        public int myranking;
        @SerializedName("myname")
        public String myname;
        @SerializedName("mycount")
        public int mycount;
        @SerializedName("myscores")
        public int myscores;
        @SerializedName("myimgSrc")
        public String myimgSrc;
        @SerializedName("vip")
        public String vip;
        @SerializedName("data")
        public List<RankUser> data;

        @Override
        public Single<Pair<RankUser, List<RankUser>>> parse() {
            // Success is decided by the message text "Success" rather than by result.
            if ("Success".equals(message)) {
                if (data == null) {
                    data = new ArrayList<>();
                }

                RankUser my = new RankUser();
                my.uid = myid;
                my.name = myname;
                my.imgSrc = myimgSrc;
                my.count = mycount;
                my.scores = myscores;
                my.ranking = myranking;
                // sort is filled from the ranking, so the user's own entry sorts by rank like the
                // rest of the list.
                my.sort = myranking;
                my.vip = vip;
                return Single.just(Pair.create(my, data));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetLikeCount implements SingleParser<LikeInfo> {

        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<LikeInfo> data;

        @Override
        public Single<LikeInfo> parse() {
            // Success needs code 701 and at least one item; only the first item is returned, and
            // total is ignored.
            if (701 == resultCode && data != null && data.size() > 0) {
                return Single.just(data.get(0));
            } else {
                return Single.error(new Throwable());
            }
        }
    }

    class GiveFive implements SingleParser<String>{

        @SerializedName("total")
        public String total;
        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Msg")
        public String msg;

        @Override
        public Single<String> parse() {
            // Success is "001" and returns total as text. Failure carries Msg, which is spelled
            // differently from the other bodies.
            if ("001".equals(resultCode)) {
                return Single.just(total);
            } else {
                return Single.error(new Throwable(msg));
            }
        }
    }

    class GetRecordListen implements SingleParser<List<RecordListen>> {

        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<RecordListen> data;

        @Override
        public Single<List<RecordListen>> parse() {
            // Status 1 returns the record list; any other value gives an error with no message.
            if (result == 1) {
                return Single.just(data);
            } else {
                return Single.error(new Throwable());
            }
        }
    }

    class UploadRecord implements SingleParser<Integer> {

        @SerializedName("result")
        public int result;
        /**
         * Accepts jiFen or jifen as the key for the credit earned.
         */
        @SerializedName(value = "jiFen", alternate = "jifen")
        public int credit;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Integer> parse() {
            // Both 0 and 1 count as success and return the credit, which is 0 when the key is
            // absent.
            if (result == 1 || result == 0) {
                return Single.just(credit);
            } else {
                // A blank message is replaced with a fixed text, so the error always has a
                // message.
                if (TextUtils.isEmpty(message)) {
                    message = "upload record failed.";
                }
                return Single.error(new Throwable(message));
            }
        }
    }
}
