/*
 * Static facade over one shared instance of the speech library's ResultParser. It is written with
 * its full name because this class has the same simple name. Every method forwards directly;
 * getSenResult first turns the type string into a Japanese flag that is true only for
 * "japanvideos".
 */
package com.zaldenix.headlinelibrary.manager.evaluate;

import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.parse.ColorInfo;

public class ResultParser {

    private static final com.zaldenix.mse.parse.ResultParser sParser =
            new com.zaldenix.mse.parse.ResultParser();

    // /根据颜色信息生成带颜色的文本
    public static SpannableStringBuilder makeSpannable(String src, ColorInfo colorInfo) {
        return sParser.makeSpannable(src, colorInfo);
    }

    // //用来给一段文字上色为红色
    public static void setRed(SpannableStringBuilder spb, int start, int end) {
        sParser.setRed(spb, start, end);
    }

    // //用来给一段文字上色为绿色
    public static void setGreen(SpannableStringBuilder spb, int start, int end) {
        sParser.setGreen(spb, start, end);
    }


    public static Pair<ColorInfo, String> getSenResult(
            SentenceResult sntcResult, String source, String type) {

        boolean isJP = "japanvideos".equals(type);
        return sParser.getSenResult(sntcResult, source, isJP);
    }
}
