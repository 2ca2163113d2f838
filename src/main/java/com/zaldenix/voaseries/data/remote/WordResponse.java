/*
 * XML response models for the dictionary lookup, the vocabulary-notebook list and notebook
 * updates, parsed by Simple XML. strict = false makes the parser ignore unknown elements, and
 * required = false leaves any missing element at its field default. Dict and Update turn the
 * result code into Rx success or error: a result of 1 succeeds and any other value fails.
 */
package com.zaldenix.voaseries.data.remote;

import com.zaldenix.module.toolbox.SingleParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 词典接口（XML）的返回
 */
public interface WordResponse {

    /**
     * 查词：apiWord.jsp
     */
    @Root(name = "data", strict = false)
    class Dict implements SingleParser<Dict> {
        /**
         * A shared default instance whose result is 0, so isEmpty reports true for it.
         */
        public static final Dict sEmpty = new Dict();

        @Element(name = "result", required = false)
        public int result;
        @Element(name = "key", required = false)
        public String word = "";
        @Element(name = "def", required = false)
        public String definition = "";
        @Element(name = "pron", required = false)
        public String pron = "";
        @Element(name = "proncode", required = false)
        public String pronunciation = "";
        @Element(name = "audio", required = false)
        public String audio = "";
        /**
         * Has no initial list, so it stays null when the response has no sent elements.
         * getExamples handles that case.
         */
        @ElementList(inline = true, required = false)
        public List<Sentence> sentences;

        public boolean isEmpty() {
            // Any result other than 1, including the default 0, counts as empty.
            return result != 1;
        }

        public String getAudio() {
            return audio;
        }

        public String getPronunciation() {
            // Prefers proncode and falls back to pron when proncode is null or empty.
            return pronunciation != null && !pronunciation.isEmpty() ? pronunciation : pron;
        }

        /**
         * 例句拼成 html：每句原文一行，译文一行
         */
        public String getExamples() {
            if (sentences == null || sentences.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (Sentence s : sentences) {
                // The separator goes before every sentence except the first. Two sentences give
                // "1. orig<br/>trans<br/>2. orig<br/>trans".
                if (sb.length() > 0) {
                    sb.append("<br/>");
                }
                sb.append(s.number).append(". ").append(s.original).append("<br/>").append(s.translation);
            }
            return sb.toString();
        }

        @Override
        public Single<Dict> parse() {
            // Emits this instance only on result 1. Otherwise the Single fails, so subscribers
            // never receive an empty Dict.
            if (result == 1) {
                return Single.just(this);
            }
            return Single.error(new Throwable("query word failed."));
        }

        @Root(name = "sent", strict = false)
        public static class Sentence {
            @Element(name = "number", required = false)
            public int number;
            @Element(name = "orig", required = false)
            public String original = "";
            @Element(name = "trans", required = false)
            public String translation = "";
        }
    }

    /**
     * 生词本：wordListService.jsp
     */
    @Root(name = "response", strict = false)
    class GetNoteWords {
        @Element(name = "counts", required = false)
        public int counts;
        @Element(name = "lastPage", required = false)
        public int lastPage;
        /**
         * Starts as an empty list, so code that reads it does not get null before parsing fills
         * it.
         */
        @ElementList(inline = true, required = false)
        public List<TempWord> tempWords = new ArrayList<>();

        @Root(name = "row", strict = false)
        public static class TempWord {
            @Element(name = "Word", required = false)
            public String word = "";
            @Element(name = "Audio", required = false)
            public String audioUrl = "";
            @Element(name = "Pron", required = false)
            public String pronunciation = "";
            @Element(name = "Def", required = false)
            public String definition = "";
        }
    }

    /**
     * 生词本增删：updateWord.jsp
     */
    @Root(name = "response", strict = false)
    class Update {
        @Element(name = "result", required = false)
        public int result;

        public Completable parse() {
            // Completes only on result 1. Any other value, including a missing element that leaves
            // 0, gives an error.
            return result == 1 ? Completable.complete() : Completable.error(new Throwable("update words failed."));
        }
    }
}
