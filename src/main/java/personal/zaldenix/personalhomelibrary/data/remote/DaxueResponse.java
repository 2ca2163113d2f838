/*
 * Holds Gson-mapped response bodies for the DaxueService and VoaService calls, each implementing
 * SingleParser so that parse turns the decoded fields into a Single of a domain value. The classes
 * differ mainly in how they judge success: some compare an int result, some a String code. Two of
 * them never fail and instead fold the code into the emitted value. A failed check yields
 * Single.error with a Throwable whose message is the same text in every class, so the server's
 * actual code does not reach the subscriber.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;
import personal.zaldenix.personalhomelibrary.data.model.StudySummary;
import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumTestDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumWordDetail;

public interface DaxueResponse {

    /**
     * parse never errors: it emits a Pair whose first element is true only when ResultCode is 501
     * and whose second is AddScore. For example, 501 with AddScore 3 gives (true, 3), while 200
     * with AddScore 3 gives (false, 3).
     */
    class SendTextComment implements SingleParser<Pair<Boolean, Integer>> {

        @SerializedName("ResultCode")
        public int result;
        /**
         * Gson builds these classes through their implicit no-arg constructor, so field
         * initializers run first and a key missing from the JSON leaves "" or 0 in place.
         */
        @SerializedName("Message")
        public String message = "";
        @SerializedName("FilePath")
        public String filePath = "";
        @SerializedName("ShuoShuodId")
        public int shuoshuoId = 0;
        @SerializedName("AddScore")
        public int addScore = 0;

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            return Single.just(new Pair<>(result == 501, addScore));
        }
    }

    /**
     * Returned by the listen, test and evaluate ranking calls; success means result equals 0.
     */
    class SummaryData implements SingleParser<StudySummary> {

        @SerializedName("mycount")
        public int myCount;
        @SerializedName("myid")
        public int myId;
        @SerializedName("myimgSrc")
        public String myImgSrc;
        @SerializedName("myname")
        public String myName;
        @SerializedName("myranking")
        public int myRanking;
        @SerializedName("myscores")
        public int myScores;
        @SerializedName("result")
        public int result;
        @SerializedName("totalEssay")
        public int totalEssay;
        @SerializedName("totalRight")
        public int totalRight;
        @SerializedName("totalTest")
        public int totalTest;
        @SerializedName("totalTime")
        public int totalTime;
        @SerializedName("totalWord")
        public int totalWord;

        @Override
        public Single<StudySummary> parse() {
            // StudySummary takes these values by position in an order unlike the field order. Most
            // are ints, so a reordered argument still compiles but lands in the wrong slot.
            if (result == 0)
                return Single.just(new StudySummary(myId, myRanking, myScores, myCount, totalTime, totalWord, totalRight, totalTest, myName, totalEssay));
            else return Single.error(new Throwable("request fail."));

        }
    }

    /**
     * result, total and precision arrive as Strings; success needs result to be exactly "200".
     */
    class SummaryWord implements SingleParser<StudySummary> {

        @SerializedName("precision")
        public String precision;
        @SerializedName("rankNum")
        public int rankNum;
        @SerializedName("result")
        public String result;
        @SerializedName("total")
        public String total;

        @Override
        public Single<StudySummary> parse() {
            // TextUtils.isEmpty covers both null and "" before equals is reached, so a missing
            // result key takes the error branch instead of throwing.
            if (!TextUtils.isEmpty(result) && result.equals("200"))
                return Single.just(new StudySummary(total, precision, rankNum));
            else return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Success when the int result is 1, and the decoded data list is emitted as it is. RxJava 2
     * rejects null in Single.just, so a success response needs its data key.
     */
    class SumDetailTest implements SingleParser<List<SumTestDetail>> {

        @SerializedName("data")
        public List<SumTestDetail> list;
        @SerializedName("result")
        public int result;

        @Override
        public Single<List<SumTestDetail>> parse() {
            if (result == 1)
                return Single.just(list);
            else return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Same rule as SumDetailTest, result 1, but the elements decode as SumListenDetail.
     */
    class SumDetailListen implements SingleParser<List<SumListenDetail>> {

        @SerializedName("data")
        public List<SumListenDetail> list;
        @SerializedName("result")
        public int result;

        @Override
        public Single<List<SumListenDetail>> parse() {
            if (result == 1)
                return Single.just(list);
            else return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Unlike the two detail classes above, success here is the String "200" rather than the int 1.
     */
    class SumDetailWord implements SingleParser<List<SumWordDetail>> {

        @SerializedName("data")
        public List<SumWordDetail> list;
        @SerializedName("result")
        public String result;

        @Override
        public Single<List<SumWordDetail>> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("200"))
                return Single.just(list);
            else return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Fields are package-private, which Gson fills through reflection all the same. parse never
     * errors: "001".equals(resultCode) gives false for null or any other code.
     * VoaService.upVoteSpeech reuses this class.
     */
    class UpVoteComment implements SingleParser<Boolean> {

        @SerializedName("Message")
        String message;
        @SerializedName("ResultCode")
        String resultCode;

        @Override
        public Single<Boolean> parse() {
            return Single.just("001".equals(resultCode));
        }
    }

    /**
     * Carries paging fields and the comment list; success when ResultCode is "501" or "511".
     */
    class CommentsBean implements SingleParser<CommentStuff> {
        @SerializedName("ResultCode")
        public String ResultCode;
        @SerializedName("ShuoShuodId")
        public int ShuoShuodId;
        @SerializedName("AddScore")
        public int AddScore;
        @SerializedName("FilePath")
        public String FilePath;
        @SerializedName("Message")
        public String Message;
        @SerializedName("PageNumber")
        public int PageNumber;
        @SerializedName("TotalPage")
        public int TotalPage;
        @SerializedName("FirstPage")
        public int FirstPage;
        @SerializedName("PrevPage")
        public int PrevPage;
        @SerializedName("NextPage")
        public int NextPage;
        @SerializedName("LastPage")
        public int LastPage;
        @SerializedName("Counts")
        public int Counts;
        @SerializedName("starCounts")
        public int starCounts;
        @SerializedName("Self")
        public List<?> Self;
        @SerializedName("data")
        public List<CommentStuff.CommentDataBean> data;

        @Override
        public Single<CommentStuff> parse() {
            if (ResultCode.equals("501") || ResultCode.equals("511")) {
                // Every decoded field except Self goes into CommentStuff by position, so its
                // constructor order must match this argument list.
                return Single.just(new CommentStuff(ResultCode, ShuoShuodId, AddScore, FilePath, Message, PageNumber, TotalPage, FirstPage, PrevPage, NextPage, LastPage, Counts, starCounts, data));
            } else return Single.error(new Throwable("request fail."));
        }
    }
}
