/*
 * Simple XML model of the word API's <data> response. parse() turns it into an RxJava Single of
 * Example objects. Each <sent> child becomes a TempExample, and retrieveExamples copies every one
 * into an Example carrying the response's key as its word. The Single succeeds only when result is
 * 1 and otherwise emits an error, so callers handle a failed lookup in the error path.
 */
package com.zaldenix.module.dictionary.data.remote;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public interface ApiResponse {
    @Root(name = "data")
    class DictResponse implements SingleParser<List<Example>> {
        /**
         * key and result are required; the optional elements stay null when absent.
         */
        @Element(name = "key")
        public String word;
        @Element(name = "result")
        public int result;

        @Element(name = "def", required = false)
        public String definition;
        @Element(name = "pron", required = false)
        public String pron;
        @Element(name = "proncode", required = false)
        public String pronunciation;
        @Element(name = "audio", required = false)
        public String audio;

        /**
         * Inline means the <sent> elements sit directly under <data>. The list is null when none
         * appear.
         */
        @ElementList(inline = true, required = false)
        public List<TempExample> examples;

        /**
         * Returns an empty list rather than null when there are no examples. The list is presized
         * to the entry count.
         */
        public List<Example> retrieveExamples() {
            if (examples == null) {
                return new ArrayList<>();
            }
            final List<Example> es = new ArrayList<>(examples.size());
            for (TempExample te : examples) {
                es.add(new Example(word, te.original, te.translation));
            }
            return es;
        }

        @Override
        public Single<List<Example>> parse() {
            // Any result other than 1, including 0, yields an error Single instead of a list.
            if (result == 1) {
                return Single.just(retrieveExamples());
            }
            return Single.error(new Throwable("request failed."));
        }

        @Root(name = "sent")
        public static class TempExample {
            @Element(name = "number")
            int id;
            @Element(name = "orig")
            public String original;
            @Element(name = "trans")
            public String translation;
        }
    }
}
