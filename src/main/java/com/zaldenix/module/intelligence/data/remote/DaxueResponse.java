/*
 * Gson-mapped replies of the study-record service, each a SingleParser whose parse() emits only
 * when the string result equals "1" and otherwise fails with a "wrong result" error. BaseDaxue
 * covers replies carrying a list and emits just that list. The other classes emit themselves, so
 * callers read their public fields. Several classes carry five copies of a counter, suffixed _0 to
 * _4, each mapped to the JSON key of the same name.
 */
package com.zaldenix.module.intelligence.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.intelligence.data.mode.LearnDetail;
import com.zaldenix.module.intelligence.data.mode.TestDetail;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

public interface DaxueResponse {
    /**
     * Generic base for replies whose payload is a JSON array under "data"; a subclass fixes T so
     * the element type is known at deserialization.
     */
    class BaseDaxue<T> implements SingleParser<List<T>> {
        @SerializedName("data")
        List<T> data;
        @SerializedName("result")
        String result;
        @SerializedName("message")
        String message;

        @Override
        public Single<List<T>> parse() {
            // Because equals is called on the literal, a null result fails instead of throwing.
            if ("1".equals(result)) {
                return Single.just(data);
            }
            return Single.error(new Throwable("wrong result"));
        }
    }

    /**
     * Ranking summary with positions by time, test and rate, plus totals and a raw WordInfo
     * string; any int key missing from the JSON leaves 0.
     */
    class GetUserResultRank implements SingleParser<GetUserResultRank> {

        @SerializedName("positionByTime")
        public int positionByTime;
        @SerializedName("positionByTest")
        public int positionByTest;
        @SerializedName("positionByRate")
        public int positionByRate;
        @SerializedName("totalUser")
        public int totalUser;
        /**
         * totalRate is the only floating-point field; a fractional JSON value in one of the int
         * fields fails deserialization.
         */
        @SerializedName("totalRate")
        public double totalRate;
        @SerializedName("totalTime")
        public int totalTime;
        @SerializedName("totalTest")
        public int totalTest;
        @SerializedName("WordInfo")
        public String wordInfo;
        @SerializedName("result")
        String result;

        @Override
        public Single<GetUserResultRank> parse() {
            if ("1".equals(result)) {
                return Single.just(this);
            }
            return Single.error(new Throwable("wrong result"));
        }
    }

    /**
     * Study totals kept as strings, one article, sentence, word and time group per suffix; any
     * numeric parsing is left to the reader.
     */
    class GetUserLearnRecord implements SingleParser<GetUserLearnRecord> {

        @SerializedName("articleSum_0")
        public String articleSum_0;
        @SerializedName("sentenceSum_0")
        public String sentenceSum_0;
        @SerializedName("wordSum_0")
        public String wordSum_0;
        @SerializedName("studyTime_0")
        public String studyTime_0;
        @SerializedName("articleSum_1")
        public String articleSum_1;
        @SerializedName("sentenceSum_1")
        public String sentenceSum_1;
        @SerializedName("wordSum_1")
        public String wordSum_1;
        @SerializedName("studyTime_1")
        public String studyTime_1;
        @SerializedName("articleSum_2")
        public String articleSum_2;
        @SerializedName("sentenceSum_2")
        public String sentenceSum_2;
        @SerializedName("wordSum_2")
        public String wordSum_2;
        @SerializedName("studyTime_2")
        public String studyTime_2;
        @SerializedName("articleSum_3")
        public String articleSum_3;
        @SerializedName("sentenceSum_3")
        public String sentenceSum_3;
        @SerializedName("wordSum_3")
        public String wordSum_3;
        @SerializedName("studyTime_3")
        public String studyTime_3;
        @SerializedName("articleSum_4")
        public String articleSum_4;
        @SerializedName("sentenceSum_4")
        public String sentenceSum_4;
        @SerializedName("wordSum_4")
        public String wordSum_4;
        @SerializedName("studyTime_4")
        public String studyTime_4;
        /**
         * result is read only by parse(); message is public here, unlike in the other classes.
         */
        @SerializedName("result")
        String result;
        @SerializedName("message")
        public String message;

        @Override
        public Single<GetUserLearnRecord> parse() {
            if ("1".equals(result)) {
                return Single.just(this);
            }
            return Single.error(new Throwable("wrong result"));
        }
    }

    /**
     * Empty subclasses that pin T; used as Retrofit return types, they let Gson resolve List<T>
     * through the superclass's type argument, which a raw BaseDaxue could not supply.
     */
    class GetLearnDetails extends BaseDaxue<LearnDetail> {
    }

    class GetTestDetails extends BaseDaxue<TestDetail> {
    }

    /**
     * Word counts are ints, so a key missing from the JSON leaves 0 and a non-numeric value fails
     * deserialization.
     */
    class GetWordResult implements SingleParser<GetWordResult> {

        @SerializedName("result")
        String result;
        @SerializedName("message")
        String message;
        @SerializedName("wordSum_0")
        public int wordSum_0;
        @SerializedName("wordSum_1")
        public int wordSum_1;
        @SerializedName("wordSum_2")
        public int wordSum_2;
        @SerializedName("wordSum_3")
        public int wordSum_3;
        @SerializedName("wordSum_4")
        public int wordSum_4;

        @Override
        public Single<GetWordResult> parse() {
            if ("1".equals(result)) {
                return Single.just(this);
            }
            return Single.error(new Throwable("wrong result"));
        }
    }

    class GetTestResult implements SingleParser<GetTestResult> {

        @SerializedName("result")
        String result;
        @SerializedName("message")
        String message;
        /**
         * Each field starts as "", so a key absent from the JSON leaves an empty string rather
         * than null; an explicit JSON null still stores null.
         */
        @SerializedName("testSum_0")
        public String testSum_0 = "";
        @SerializedName("testSum_1")
        public String testSum_1 = "";
        @SerializedName("testSum_2")
        public String testSum_2 = "";
        @SerializedName("testSum_3")
        public String testSum_3 = "";
        @SerializedName("testSum_4")
        public String testSum_4 = "";
        @SerializedName("score_0")
        public String score_0 = "";
        @SerializedName("score_1")
        public String score_1 = "";
        @SerializedName("score_2")
        public String score_2 = "";
        @SerializedName("score_3")
        public String score_3 = "";
        @SerializedName("score_4")
        public String score_4 = "";

        @Override
        public Single<GetTestResult> parse() {
            if ("1".equals(result)) {
                return Single.just(this);
            }
            return Single.error(new Throwable("wrong result"));
        }
    }
}
