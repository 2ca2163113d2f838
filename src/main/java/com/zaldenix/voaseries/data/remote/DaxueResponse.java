/*
 * Maps college-server JSON bodies onto Gson @SerializedName fields and turns each one into an
 * RxJava result through parse(). Each parse checks the status field its endpoint uses: ResultCode
 * as the strings 510/511 or 001, ResultCode as the ints 501 or 511, result as 0, 1 or the string
 * 1, or message equal to Success. It emits domain values on a match and an error otherwise. parse
 * must run after deserialization because it reads those fields, and several classes also write
 * them back: they replace a null data list with an empty one, fill Comment.replies or default
 * message. GetTextComment is the exception: it never errors and signals failure with a page value
 * of -233 instead.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.ReplyComment;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.data.model.TextComment;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/*
* 大学服务器的返回值对应类
* */
public interface DaxueResponse {
    /*
    * 用于解析获取评论请求的返回值
    * Pair<Integer（评论总数）, Pair<List<Comment> （评论列表）, Integer（当前页码）>>
    * */
    class GetComment implements SingleParser<Pair<Integer, Pair<List<Comment>, Integer>>> {
        /**
         * Kept as a String, so parse matches the codes 510 and 511 as text.
         */
        @SerializedName("ResultCode")
        public String resultCode;
        @SerializedName("Message")
        public String message;
        @SerializedName("ShuoShuoId")
        public int shuoShuoId;
        @SerializedName("starCounts")
        public int starCount;
        @SerializedName("PageNumber")
        public int pageNumber;
        @SerializedName("TotalPage")
        public int totalPage;
        @SerializedName("PrevPage")
        public int prevPage;
        @SerializedName("NextPage")
        public int nextPage;
        @SerializedName("LastPage")
        public int lastPage;
        @SerializedName("FirstPage")
        public int firstPage;
        /**
         * Total number of comments, emitted as the outer Integer of the result; parse reads only
         * PageNumber among the paging fields.
         */
        @SerializedName("Counts")
        public int count;
        @SerializedName("AddScore")
        public int addScore;
        @SerializedName("data")
        public List<Comment> data;

        /**
         * On code 510 or 511 this emits Pair(count, Pair(data, pageNumber)). For example, Counts
         * 42, PageNumber 3 and two comments give (42, ([c1, c2], 3)). Any other code gives an
         * error carrying the server's Message, which is null if that key was absent.
         */
        @Override
        public Single<Pair<Integer, Pair<List<Comment>, Integer>>> parse() {
            if ("511".equals(resultCode) || "510".equals(resultCode)) {
                // An absent or null data key becomes an empty list, so subscribers never receive
                // null and the loop below does nothing.
                if (null == data) {
                    data = new ArrayList<>();
                }
                for (Comment comment : data) {
                    // Replies arrive as a raw JSON element. Only when it is an array is its JSON
                    // text re-parsed into ReplyComment objects; any other shape yields an empty
                    // list, so every comment has replies set after this loop.
                    if (comment.backList.isJsonArray()) {
                        comment.replies = GsonUtils.toObjectList(comment.backList.toString(),
                                ReplyComment.class);
                    } else {
                        comment.replies = new ArrayList<>();
                    }
                }
                return Single.just(new Pair<>(count, new Pair<>(data, pageNumber)));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetSpeakRank implements SingleParser<Pair<List<SpeakRank>, SpeakRank>> {
        @SerializedName("result")
        public int result;
        /**
         * The empty default stays when the JSON has no message key, and parse then treats the
         * response as a failure.
         */
        @SerializedName("message")
        public String message = "";
        @SerializedName("myimgSrc")
        public String myImgSrc;
        @SerializedName("myscores")
        public int myScore;
        @SerializedName("myname")
        public String myName;
        @SerializedName("myid")
        public int myId;
        @SerializedName("myranking")
        public int myRanking;
        @SerializedName("mycount")
        public int myCount;
        @SerializedName("vip")
        public String vip;
        @SerializedName("data")
        public List<SpeakRank> data;

        /**
         * Succeeds only when message is exactly Success and result is zero or more. The current
         * user's entry is rebuilt from the my* fields and returned beside the ranking list; any
         * other case fails with a fixed message.
         */
        @Override
        public Single<Pair<List<SpeakRank>, SpeakRank>> parse() {
            if (message.equals("Success")) {
                if (result >= 0) {
                    SpeakRank my = new SpeakRank();
                    my.uid = myId;
                    my.vip = vip;
                    my.count = myCount;
                    my.score = myScore;
                    my.ranking = myRanking;
                    my.imgSrc = myImgSrc;
                    // A blank name falls back to the id as text: myid 1234 with an empty myname
                    // gives the name "1234".
                    if (TextUtils.isEmpty(myName)) {
                        my.name = String.valueOf(myId);
                    } else {
                        my.name = myName;
                    }
                    // A null data list becomes empty, but only on the success path.
                    if (null == data) {
                        data = new ArrayList<>();
                    }
                    return Single.just(new Pair<>(data, my));
                }
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    class GetStudyTime implements SingleParser<StudyTimeStuff> {
        @SerializedName("result")
        public int result;
        @SerializedName("totalWord")
        public int totalWord;
        @SerializedName("totalTime")
        public int totalTime;
        @SerializedName("totalUser")
        public int totalUser;
        @SerializedName("ranking")
        public int ranking;
        @SerializedName("totalDaysTime")
        public int totalDaysTime;
        @SerializedName("totalWords")
        public int totalWords;
        @SerializedName("totalDays")
        public int totalDays;
        @SerializedName("sentence")
        public String sentence;
        @SerializedName("shareId")
        public String shareId;

        /**
         * Only result 1 succeeds. The constructor arguments are positional and several are ints,
         * so their order must match StudyTimeStuff's constructor; swapping totalWord and
         * totalWords would still compile but mix up the values.
         */
        @Override
        public Single<StudyTimeStuff> parse() {
            if (result == 1) {
                return Single.just(new StudyTimeStuff(
                        totalWord,
                        totalTime,
                        totalUser,
                        ranking,
                        totalDaysTime,
                        totalWords,
                        totalDays,
                        sentence,
                        shareId));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class TestRI implements SingleParser<Pair<List<TestRankInfo>, TestRankInfo>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("myid")
        public int userId;
        @SerializedName("myname")
        public String userName = "";
        @SerializedName("myimgSrc")
        public String imgUrl;
        @SerializedName("myranking")
        public int ranking;
        @SerializedName("totalTest")
        public int testCount;
        @SerializedName("totalRight")
        public int rightCount;
        @SerializedName("data")
        public List<TestRankInfo> data;

        /**
         * Success depends on message alone. The user's entry copies the counts, image and ranking
         * and uses the same id-as-name fallback as GetSpeakRank. data is passed on as parsed, so
         * the list in the pair is null when the key was absent.
         */
        @Override
        public Single<Pair<List<TestRankInfo>, TestRankInfo>> parse() {
            if ("Success".equals(message)) {
                TestRankInfo my = new TestRankInfo();
                my.uid = userId;
                my.rightCount = rightCount;
                my.testCount = testCount;
                if (TextUtils.isEmpty(userName)) {
                    my.name = String.valueOf(userId);
                } else {
                    my.name = userName;
                }
                my.imgUrl = imgUrl;
                my.ranking = ranking;
                return Single.just(new Pair<>(data, my));
            } else {
                return Single.error(new Throwable("request failed"));
            }
        }
    }

    class StudyRI implements SingleParser<Pair<List<StudyRankInfo>, StudyRankInfo>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("myid")
        public int userId;
        @SerializedName("myname")
        public String userName = "";
        @SerializedName("myimgSrc")
        public String imgUrl;
        @SerializedName("myranking")
        public int ranking;
        @SerializedName("totalTime")
        public int userTime;
        @SerializedName("totalWord")
        public int userWord;
        @SerializedName("totalEssay")
        public int essay;
        /**
         * Package-private unlike the other fields; Gson still fills it through reflection.
         */
        @SerializedName("data")
        List<StudyRankInfo> data;

        /**
         * Same Success check and name fallback as TestRI. The user's time, words and essay count
         * come from totalTime, totalWord and totalEssay, and data may likewise be null.
         */
        @Override
        public Single<Pair<List<StudyRankInfo>, StudyRankInfo>> parse() {
            if ("Success".equals(message)) {
                StudyRankInfo userInfo = new StudyRankInfo();
                userInfo.uid = userId;
                userInfo.time = userTime;
                userInfo.words = userWord;
                if (TextUtils.isEmpty(userName)) {
                    userInfo.name = String.valueOf(userId);
                } else {
                    userInfo.name = userName;
                }
                userInfo.essay = essay;
                userInfo.imgUrl = imgUrl;
                userInfo.ranking = ranking;
                return Single.just(new Pair<>(data, userInfo));
            } else {
                return Single.error(new Throwable("request failed"));
            }
        }
    }

    class SendTextComment implements SingleParser<Integer> {
        /**
         * Read as an int here, unlike the String ResultCode in GetComment.
         */
        @SerializedName("ResultCode")
        public int result;
        @SerializedName("Message")
        public String message = "";
        @SerializedName("FilePath")
        public String filePath = "";
        @SerializedName("ShuoShuodId")
        public int shuoshuoId = 0;
        @SerializedName("AddScore")
        public int addScore = 0;

        @Override
        public Single<Integer> parse() {
            // ResultCode 501 is the only success and emits the points awarded: AddScore 5 emits 5,
            // and a missing AddScore emits 0. Other codes fail with Message, which defaults to an
            // empty string.
            if (result == 501) {
                return Single.just(addScore);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class UpVoteComment implements CompletableParser {
        @SerializedName("ResultCode")
        String resultCode;
        @SerializedName("Message")
        String message;

        @Override
        public Completable parse() {
            // Only the exact string 001 completes. Any other code, including a missing one, fails
            // with a Throwable that has no message.
            return ("001".equals(resultCode)) ? Completable.complete() :
                    Completable.error(new Throwable());
        }
    }

    class GetTextComment implements SingleParser<Pair<Integer, List<TextComment>>> {
        @SerializedName("ResultCode")
        public int result;
        @SerializedName("Message")
        public String message = "";
        @SerializedName("PageNumber")
        public int pageNumber;
        @SerializedName("TotalPage")
        public int totalPage;
        @SerializedName("PrevPage")
        public int prevPage;
        @SerializedName("NextPage")
        public int nextPage;
        @SerializedName("LastPage")
        public int lastPage;
        @SerializedName("FirstPage")
        public int firstPage;
        @SerializedName("Counts")
        public int count;
        @SerializedName("data")
        public List<TextComment> data;

        /**
         * Never emits an error. Code 511 gives (pageNumber, data) with data made non-null; any
         * other code gives (-233, data) with data possibly null. Subscribers must therefore test
         * the first value for -233 rather than rely on onError.
         */
        @Override
        public Single<Pair<Integer, List<TextComment>>> parse() {
            if (result == 511) {
                if (null == data) {
                    data = new ArrayList<>();
                }
                return Single.just(new Pair<>(pageNumber, data));
            } else {
                return Single.just(new Pair<>(-233, data));
            }
        }
    }

    class UploadRecord implements SingleParser<Integer> {
        /**
         * alternate lets either jiFen or jifen fill credit; when the JSON holds both, Gson keeps
         * the last one it reads.
         */
        @SerializedName(value = "jiFen", alternate = "jifen")
        public int credit;
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Integer> parse() {
            // Both 1 and 0 count as success and emit credit, which is 0 if neither key was
            // present.
            if (result == 1 || result == 0) {
                return Single.just(credit);
            } else {
                // An empty or missing message is replaced with a fixed text, so the error always
                // carries a readable cause.
                if (TextUtils.isEmpty(message)) {
                    message = "upload record failed.";
                }
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetTestRecord implements SingleParser<List<ServerTestRecord>> {
        /**
         * A String here, so parse succeeds only on the exact text 1.
         */
        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public List<ServerTestRecord> data;

        @Override
        public Single<List<ServerTestRecord>> parse() {
            // A successful response without data yields an empty list; otherwise the error carries
            // the server's message, which may be null.
            if ("1".equals(result)) {
                if (null == data) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetStudyRecord implements SingleParser<List<ServerStudyRecord>> {
        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public List<ServerStudyRecord> data;

        @Override
        public Single<List<ServerStudyRecord>> parse() {
            // Same rules as GetTestRecord: the text 1 succeeds, null data becomes an empty list,
            // and anything else fails with message.
            if ("1".equals(result)) {
                if (null == data) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }
}
