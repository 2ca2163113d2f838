/*
 * Wrappers for the article-content API: title lists, transcript details, vocabulary and exams,
 * search results, IP lookups and favourite updates. Gson reads most of them from JSON;
 * UpdateCollect is instead read from XML by Simple XML. Each parse turns the decoded fields into
 * an RxJava Single, usually replacing null lists with empty ones because Single.just rejects null.
 * Status handling differs between classes: some check an integer result, some the string "200",
 * and some have no error branch at all, so each parse has to be read on its own.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.SearchSentence;
import com.zaldenix.voaseries.data.model.SearchTitle;
import com.zaldenix.voaseries.data.model.SearchTuple;
import com.zaldenix.voaseries.data.model.SearchWord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.model.VoaWord;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public interface AppsResponse {

    /**
     * The list is emitted whenever total is positive and data is non-empty, even if result is 0.
     * Only failing that does result == 0 produce an error with the server's message. When the
     * result key is absent, the -233 initializer keeps it from equalling 0, so a response with
     * total 0 and no result yields an empty list rather than an error.
     */
    class Titles implements SingleParser<List<Voa>> {

        @SerializedName(value = "result")
        public int result = -233;

        @SerializedName(value = "message")
        public String message = "";

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "data")
        public List<Voa> data;

        @Override
        public Single<List<Voa>> parse() {
            if (total > 0 && data.size() > 0) {
                return Single.just(data);
            } else if (result == 0) {
                return Single.error(new Throwable(message));
            } else {
                List<Voa> list = new ArrayList<>();
                return Single.just(list);
            }

        }
    }

    /**
     * Emits only the first element of data. An absent or empty array becomes an error rather than
     * an empty result, since exactly one Voa is returned.
     */
    class GetTitle implements SingleParser<Voa> {

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "data")
        public List<Voa> data;

        @Override
        public Single<Voa> parse() {
            if (data != null && data.size() > 0) {
                return Single.just(data.get(0));
            } else {
                return Single.error(new Throwable("nothing found!"));
            }
        }
    }

    /**
     * Each element is optional and matched by its field name. Success is decided only by msg being
     * exactly "Success", and type is passed through to UpdateCollectResult.
     */
    @Root(name = "response", strict = false)
    class UpdateCollect implements SingleParser<UpdateCollectResult> {


        @Element(required = false)
        public String result;

        @Element(required = false)
        public String type;

        @Element(required = false)
        public String topic;

        /**
         * The "" default means msg.equals never runs on null when the msg element is missing.
         */
        @Element(required = false)
        public String msg = "";


        @Override
        public Single<UpdateCollectResult> parse() {
            UpdateCollectResult result = new UpdateCollectResult(
                    msg.equals("Success"), type);
            return Single.just(result);
        }
    }

    /**
     * One entry of the batch detail array: an article id paired with its detail lines, which
     * GetDetailInBatch folds into a map.
     */
    class DetailsUnit {
        @SerializedName(value = "id")
        public int voaId;

        @SerializedName(value = "details")
        public List<VoaDetail> details;
    }

    /**
     * result == 0 is the only failure; any other value, including a missing key read as... no
     * wait, a missing key reads as 0 and fails, while every other value builds a map from voaId to
     * details. Duplicate ids keep the last entry because HashMap.put replaces the earlier one:
     * units {id 3, A} then {id 3, B} give {3: B}. A unit with null details stores null as its
     * value.
     */
    class GetDetailInBatch implements SingleParser<HashMap<Integer, List<VoaDetail>>> {

        @SerializedName(value = "result")
        public int result;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "data")
        public List<DetailsUnit> data;

        @Override
        public Single<HashMap<Integer, List<VoaDetail>>> parse() {
            if (result == 0) {
                return Single.error(new Throwable(this.message));
            } else {
                if (data == null) {
                    data = new ArrayList<>();
                }

                HashMap<Integer, List<VoaDetail>> map = new HashMap<>();

                for (DetailsUnit detailsUnit : data) {
                    map.put(detailsUnit.voaId, detailsUnit.details);
                }

                return Single.just(map);
            }
        }
    }


    /**
     * Uses the same three-way rule as Titles: a non-empty list with a positive total is emitted,
     * otherwise result 0 fails with the message, and otherwise an empty list is emitted.
     */
    class GetDetail implements SingleParser<List<VoaDetail>> {

        @SerializedName(value = "result")
        public int result = -233;

        @SerializedName(value = "message")
        public String message = "";

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "data")
        public List<VoaDetail> data;

        @Override
        public Single<List<VoaDetail>> parse() {
            if (total > 0 && data.size() > 0) {
                return Single.just(data);
            } else if (result == 0) {
                return Single.error(new Throwable(this.message));
            } else {
                List<VoaDetail> list = new ArrayList<>();
                return Single.just(list);
            }
        }
    }


    /**
     * The alternate names let Gson fill the same field from either Words or words and from either
     * Def or def; IndexId has only the one capitalised key.
     */
    class TempVoaWord {

        @SerializedName(alternate = "Words", value = "words")
        public String word;

        @SerializedName(alternate = "Def", value = "def")
        public String def;

        @SerializedName(value = "IndexId")
        public int indexId;
    }

    /**
     * Combines two arrays from one response into a Pair. Each TempVoaWord is copied into a
     * VoaWord, passing def, word and indexId in that constructor order, and both lists default to
     * empty. total is decoded but not checked, and parse has no error branch.
     */
    class GetVoaWordAndExam implements SingleParser<Pair<List<VoaWord>, List<VoaExam>>> {

        @SerializedName(value = "total")
        String total;

        @SerializedName(value = "voawords")
        public List<TempVoaWord> tempWords;

        @SerializedName(value = "voaexam")
        public List<VoaExam> voaExams;

        @Override
        public Single<Pair<List<VoaWord>, List<VoaExam>>> parse() {
            List<VoaWord> words;
            if (tempWords != null && tempWords.size() > 0) {
                words = new ArrayList<>(tempWords.size());

                for (TempVoaWord temp : tempWords) {
                    words.add(new VoaWord(temp.def, temp.word, temp.indexId));
                }

            } else {
                words = new ArrayList<>();
            }

            if (voaExams == null) {
                voaExams = new ArrayList<>();
            }

            return Single.just(new Pair<>(words, voaExams));
        }
    }

    /**
     * Has no status check: a null data array gives an empty list, and otherwise each entry is
     * converted into a VoaWord as in GetVoaWordAndExam.
     */
    class GetBBCWord implements SingleParser<List<VoaWord>> {

        @SerializedName(value = "result")
        public int result = -233;

        @SerializedName(value = "message")
        public String message = "";

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "data")
        public List<TempVoaWord> data;

        @Override
        public Single<List<VoaWord>> parse() {
            List<VoaWord> words;
            if (data == null) {
                words = new ArrayList<>();
            } else {
                words = new ArrayList<>(data.size());

                for (TempVoaWord temp : data) {
                    words.add(new VoaWord(temp.def, temp.word, temp.indexId));
                }
            }

            return Single.just(words);
        }
    }

    /**
     * Emits the exams array, or an empty list when it is missing; result, message and total are
     * not inspected.
     */
    class GetBBCExam implements SingleParser<List<VoaExam>> {

        @SerializedName(value = "result")
        public int result = -233;

        @SerializedName(value = "message")
        public String message = "";

        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "data")
        public List<VoaExam> exams;

        @Override
        public Single<List<VoaExam>> parse() {
            if (exams == null) {
                exams = new ArrayList<>();
            }

            return Single.just(exams);
        }
    }

    /**
     * Emits path as decoded, without looking at exists; the "" default covers a response that has
     * no path key.
     */
    class PdfPath implements SingleParser<String> {

        @SerializedName(value = "exists")
        public String exist;

        @SerializedName(value = "path")
        public String path = "";

        @Override
        public Single<String> parse() {
            return Single.just(path);
        }
    }

    /**
     * When result is 200 the integer flag is emitted unchanged; any other result becomes an error.
     */
    class CheckIsBJHD implements SingleParser<Integer> {

        @SerializedName(value = "result")
        public int result;

        @SerializedName(value = "flag")
        public int flag;

        @Override
        public Single<Integer> parse() {
            if (result == 200) {
                return Single.just(flag);
            } else {
                return Single.error(new Throwable("check bbc ip failed."));
            }
        }
    }

    /**
     * Success is the string "200". Province and city default to "", so a successful response
     * missing either key still emits a Pair of non-null strings. On failure, info supplies the
     * error text.
     */
    class GetIPLocation implements SingleParser<Pair<String, String>> {

        @SerializedName(value = "province")
        public String province = "";

        @SerializedName(value = "city")
        public String city = "";

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "info")
        public String info = "";

        @Override
        public Single<Pair<String, String>> parse() {
            if ("200".equals(result)) {
                return Single.just(new Pair<>(province, city));
            } else {
                return Single.error(new Throwable(info));
            }
        }
    }

    /**
     * Applies the same "200" rule as GetIPLocation and replaces a null data array with an empty
     * list before emitting.
     */
    class GetHotWordsArticles implements SingleParser<List<SearchTitle>> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "data")
        public List<SearchTitle> data;

        @Override
        public Single<List<SearchTitle>> parse() {
            if ("200".equals(result)) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    /**
     * Same shape as GetHotWordsArticles, but the payload is a list of plain strings.
     */
    class GetSearchHotWords implements SingleParser<List<String>> {

        @SerializedName(value = "result")
        public String result;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "data")
        public List<String> data;

        @Override
        public Single<List<String>> parse() {
            if ("200".equals(result)) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    /**
     * Pairs title hits with sentence hits, each defaulting to an empty list. The keys titleToal
     * and textToal must match the JSON exactly as written, and the totals play no part in parse.
     */
    class SearchNewPart implements SingleParser<Pair<List<SearchTitle>, List<SearchSentence>>> {

        @SerializedName(value = "titleData")
        public List<SearchTitle> titleData;

        @SerializedName(value = "textData")
        public List<SearchSentence> textData;

        @SerializedName(value = "titleToal")
        public int titleTotal;

        @SerializedName(value = "textToal")
        public int textTotal;

        @Override
        public Single<Pair<List<SearchTitle>, List<SearchSentence>>> parse() {

            if (titleData == null) {
                titleData = new ArrayList<>();
            }

            if (textData == null) {
                textData = new ArrayList<>();
            }

            return Single.just(new Pair<>(titleData, textData));
        }
    }

    /**
     * Adds an optional dictionary-word entry to the title and sentence hits, all carried out in
     * one SearchTuple.
     */
    class SearchNewAll implements SingleParser<SearchTuple> {

        @SerializedName(value = "titleData")
        public List<SearchTitle> titleData;

        @SerializedName(value = "textData")
        public List<SearchSentence> textData;

        @SerializedName(value = "titleToal")
        public int titleTotal;

        @SerializedName(value = "textToal")
        public int textTotal;


        // Result{English=true, WordId=5880, Word=rabbit, def=[n.兔子  兔属(Lepus spp.),兔毛,(尤指英国腹兽皮)家兔皮草  vt.避开；闪避 , 为(或用兔肉)做兔肉炖菜 , 在(任何活物)中找出...
        @SerializedName(value = "English")
        public boolean isEnglish;

        @SerializedName(value = "WordId")
        public String wordId;

        @SerializedName(value = "Word")
        public String word;

        @SerializedName(value = "def")
        public String definition;

        @SerializedName(value = "ph_am")
        public String phAm;

        @SerializedName(value = "ph_am_mp3")
        public String phAmMp3;

        @SerializedName(value = "ph_en")
        public String phEn;

        @SerializedName(value = "ph_en_mp3")
        public String phEnMp3;


        @Override
        public Single<SearchTuple> parse() {
            SearchTuple tuple = new SearchTuple();

            // A SearchWord is built only when English is true and both wordId and word are
            // non-empty; otherwise SearchWord.EMPTY is used, so tuple.word is set on every path.
            // For example, English true with WordId "5880" and Word "rabbit" builds an entry,
            // while English false with the same values gives EMPTY.
            if (isEnglish && !TextUtils.isEmpty(wordId) && !TextUtils.isEmpty(word)) {
                SearchWord sw = new SearchWord(wordId, word, definition,
                        phAm, phAmMp3, phEn, phEnMp3);
                tuple.word = sw;
            } else {
                tuple.word = SearchWord.EMPTY;
            }

            tuple.titles = titleData;
            tuple.sentences = textData;

            return Single.just(tuple);
        }
    }
}
