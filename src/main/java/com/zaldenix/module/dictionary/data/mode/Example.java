/*
 * One example sentence pair tied to a headword. The SerializedName keys map Gson JSON fields onto
 * it, while ExampleDao fills it from cursor rows. buildFrom turns a list into an HTML fragment for
 * display, and from builds one from a remote XML entry under a given word.
 */
package com.zaldenix.module.dictionary.data.mode;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.dictionary.data.remote.ApiResponse;

import java.util.List;

public class Example {
    @SerializedName("word")
    public String word;
    @SerializedName("orig")
    public String original;
    @SerializedName("trans")
    public String translation;

    /**
     * Each example adds "original<br />translation<br /><br />"; two examples give "o1<br />t1<br
     * /><br />o2<br />t2<br /><br />", and an empty list gives "".
     */
    public static String buildFrom(List<Example> examples) {
        StringBuilder sb = new StringBuilder();
        for (Example example : examples) {
            sb.append(example.original)
                    .append("<br />")
                    .append(example.translation)
                    .append("<br />")
                    .append("<br />");
        }
        return sb.toString();
    }

    /**
     * The word comes from the caller, because the remote entry carries only the sentence pair.
     */
    public static Example from(String word, ApiResponse.DictResponse.TempExample tempExample) {
        return new Example(word, tempExample.original, tempExample.translation);
    }

    public Example() {
    }

    public Example(String word, String original, String translation) {
        this.word = word;
        this.original = original;
        this.translation = translation;
    }
}
