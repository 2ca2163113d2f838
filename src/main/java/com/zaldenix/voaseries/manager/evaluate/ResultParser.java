/*
 * Exposes the library's identically named ResultParser as static methods, forwarding each call to
 * one shared instance, which is why the field spells out the fully qualified class name.
 * getSenResult always passes false as the third argument.
 */
package com.zaldenix.voaseries.manager.evaluate;

import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.parse.ColorInfo;

public class ResultParser {

    private static final com.zaldenix.mse.parse.ResultParser sParser = new com.zaldenix.mse.parse.ResultParser();

    public static SpannableStringBuilder makeSpannable(String default_text, ColorInfo colorInfo) {
        return sParser.makeSpannable(default_text, colorInfo);
    }

    public static void setRed(SpannableStringBuilder builder, int start, int end) {
        sParser.setRed(builder, start, end);
    }

    public static void setGreen(SpannableStringBuilder builder, int start, int end) {
        sParser.setGreen(builder, start, end);
    }

    public static Pair<ColorInfo, String> getSenResult(SentenceResult result, String sen) {
        return sParser.getSenResult(result, sen, false);
    }
}
