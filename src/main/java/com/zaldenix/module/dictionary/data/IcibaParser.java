/*
 * Turns an iciba JSON response into a Word and its example sentences. A word needs a "baesInfo"
 * object with "word_name" and a "symbols" array whose first entry has "parts"; if any of these is
 * missing, WordNotFoundException is thrown. Absent phonetic fields default to empty strings. Each
 * "sentence" entry becomes an Example whose lowercased English text has the word wrapped in em
 * tags, and the word is capitalised when the sentence starts with it.
 */
package com.zaldenix.module.dictionary.data;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

import java.util.ArrayList;
import java.util.List;

public class IcibaParser {

    /**
     * Builds a word and its example sentences from an iciba JSON response.
     *
     * @throws WordNotFoundException if the response lacks the required word data
     */
    public static Pair<Word, List<Example>> makeWord(JsonObject json) throws WordNotFoundException {
        Word w = new Word();
        // no baesInfo object
        if (!json.has("baesInfo")) {
            throw new WordNotFoundException();
        }
        JsonObject base = json.get("baesInfo").getAsJsonObject();

        // word name
        String word = null;
        if (base.has("word_name")) {
            word = base.get("word_name").getAsString();
            w.word = word;
        } else {
            throw new WordNotFoundException();
        }

        // Phonetic Transcript
        if (base.has("symbols")) {
            // Only the first symbols entry is read; an empty array makes Gson's get(0) throw
            // IndexOutOfBoundsException rather than WordNotFoundException.
            JsonObject symbols = base.get("symbols").getAsJsonArray().get(0).getAsJsonObject();
            if (symbols.has("ph_en"))
                w.pronUK = symbols.get("ph_en").getAsString();
            else
                w.pronUK = "";
            if (symbols.has("ph_en_mp3"))
                w.soundUK = symbols.get("ph_en_mp3").getAsString();
            else
                w.soundUK = "";
            if (symbols.has("ph_am"))
                w.pronUS = symbols.get("ph_am").getAsString();
            else
                w.pronUS = "";
            if (symbols.has("ph_am_mp3"))
                w.soundUS = symbols.get("ph_am_mp3").getAsString();
            else
                w.soundUS = "";
            // part means
            if (symbols.has("parts")) {
                StringBuilder sb = new StringBuilder();
                JsonArray parts = symbols.get("parts").getAsJsonArray();
                for (int i = 0; i < parts.size(); i++) {
                    JsonObject part = parts.get(i).getAsJsonObject();
                    if (part.has("part") && part.has("means")) {
                        String defPart = part.get("part").getAsString();
                        JsonArray defs = part.get("means").getAsJsonArray();
                        // The separator depends on the index, not on earlier appends, and parts
                        // lacking "part" or "means" are skipped. For example, parts n./["apple"]
                        // and v./["eat"] give "n.[\"apple\"]\nv.[\"eat\"]", since defs.toString()
                        // emits JSON array text.
                        if (i != 0) {
                            sb.append("\n");
                        }
                        sb.append(defPart);
                        sb.append(defs.toString());
                    }
                }
                w.definition = sb.toString();
            } else {
                throw new WordNotFoundException();
            }
        } else {
            throw new WordNotFoundException();
        }

        List<Example> examples = new ArrayList<>();
        if (json.has("sentence")) {
            JsonArray sentences = json.get("sentence").getAsJsonArray();
            for (int i = 0; i < sentences.size(); i++) {
                Example example = new Example();
                // Each example carries the word_name read above.
                example.word = word;
                JsonObject sen = sentences.get(i).getAsJsonObject();
                if (sen.has("Network_en")) {
                    // The sentence is lowercased so addEm can find the word, but the word itself
                    // is not lowercased, so a word with capitals may not be matched.
                    String en = sen.get("Network_en").getAsString().toLowerCase();
                    example.original = addEm(en, word);
                } else {
                    example.original = "";
                }
                if (sen.has("Network_cn")) {
                    String cn = sen.get("Network_cn").getAsString();
                    example.translation = cn;
                } else {
                    example.translation = "";
                }
                examples.add(example);
            }
        }

        return new Pair<>(w, examples);
    }


    /**
     * Wraps every occurrence of word, then re-capitalises a leading match. For example, en "apple
     * pie and apple" with word "apple" first becomes "<em>apple</em> pie and <em>apple</em>";
     * because indexOf is 0, the first 9 characters ("<em>apple") are swapped for "<em>Apple",
     * giving "<em>Apple</em> pie and <em>apple</em>".
     */
    private static String addEm(String en, String word) {
        String result = en.replace(word, "<em>" + word + "</em>");
        if (en.indexOf(word) == 0) {
            result = "<em>" + capitialize(word) + result.substring(("<em>" + word).length());
        }
        return result;
    }

    private static String capitialize(String name) {
        char[] cs = name.toCharArray();
        // name must be non-empty, or cs[0] throws ArrayIndexOutOfBoundsException.
        cs[0] = Character.toUpperCase(cs[0]);
        return String.valueOf(cs);

    }
}
