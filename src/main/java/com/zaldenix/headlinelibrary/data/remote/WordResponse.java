/*
 * The word server's XML answers: a dictionary entry, and the result of adding words to the user's
 * word list.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public interface WordResponse {

    /**
     * strict = false skips elements not mapped here, while the required result element must be
     * present for the answer to deserialize.
     */
    @Root(name = "data", strict = false)
    class Dict implements SingleParser<Dict> {
        @Element(name = "result")
        public int result;
        @Element(name = "key", required = false)
        public String word;
        @Element(name = "def", required = false)
        public String definition;
        @Element(name = "pron", required = false)
        public String pron;
        @Element(name = "audio", required = false)
        public String audio;
        /**
         * Inline list of the sent elements directly under data; with none it stays null, which
         * getExamples handles.
         */
        @ElementList(inline = true, required = false)
        public List<Sent> sents;

        /**
         * Empty rather than null, so callers need no null check.
         */
        public String getAudio() {
            return audio == null ? "" : audio;
        }

        public String getPronunciation() {
            return pron == null ? "" : pron;
        }

        /**
         * The example sentences, one original and its translation a line each.
         */
        public String getExamples() {
            // Two sentences give "1. A", its translation, "2. B", its translation, each on its own
            // line, with no trailing newline.
            StringBuilder sb = new StringBuilder();
            if (sents != null) {
                for (Sent sent : sents) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(sent.number).append(". ").append(sent.original)
                            .append("\n").append(sent.translation);
                }
            }
            return sb.toString();
        }

        @Override
        public Single<Dict> parse() {
            // Only result 1 counts as found; any other code becomes an error naming the requested
            // key, or "null" when absent.
            if (result == 1) {
                return Single.just(this);
            }
            return Single.error(new Throwable("word not found: " + word));
        }
    }

    @Root(name = "sent", strict = false)
    class Sent {
        @Element(name = "number", required = false)
        public int number;
        @Element(name = "orig", required = false)
        public String original;
        @Element(name = "trans", required = false)
        public String translation;
    }

    @Root(name = "data", strict = false)
    class Update implements CompletableParser {
        @Element(name = "result")
        public int result;

        @Override
        public Completable parse() {
            // Same rule as Dict: only result 1 means the words were added.
            if (result == 1) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("update words failed"));
        }
    }
}
