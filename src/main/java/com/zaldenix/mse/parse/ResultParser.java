/*
 * Turns a sentence's per-word scores into colour ranges and styled text. getSenResult walks the
 * scored words in order and finds each one in the raw sentence. A range goes to red when the score
 * is below scoreRed and to green when it is above scoreGreen, and low-scoring words are also
 * collected as a comma-separated string. makeSpannable then paints those ranges with colorRed and
 * colorGreen. The threshold and colour fields are public and are read at call time.
 */
package com.zaldenix.mse.parse;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.WordScoreInfo;

import timber.log.Timber;

public class ResultParser {
    /**
     * Both comparisons are strict: a score of exactly 2.5 or 4.0 gets no colour.
     */
    public double scoreRed = 2.5;
    public double scoreGreen = 4.0;
    public int colorRed = Color.RED;
    public int colorGreen = Color.rgb(7, 149, 0);

    /**
     * word score result parser for word highlight
     * red: (score<2.5);green: (score>4)
     */
    public ResultParser() {
    }

    /**
     * @param scoreRed   word < scoreRed will be color with colorRed
     * @param scoreGreen word > scoreGreen will be color with colorGreen
     * @param colorRed   red color
     * @param colorGreen green color
     */
    public ResultParser(double scoreRed, double scoreGreen, int colorRed, int colorGreen) {
        this.scoreRed = scoreRed;
        this.scoreGreen = scoreGreen;
        this.colorRed = colorRed;
        this.colorGreen = colorGreen;
    }

    public SpannableStringBuilder makeSpannable(String raw, ColorInfo colorWords) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(raw);

        for (PositionPair word : colorWords.red) {
            setRed(spannableString, word.start, word.end);
        }
        for (PositionPair word : colorWords.green) {
            setGreen(spannableString, word.start, word.end);
        }

        return spannableString;
    }

    public void setRed(SpannableStringBuilder spanSb, int start, int end) {
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour, while
        // text inserted at its start does not.
        spanSb.setSpan(new ForegroundColorSpan(colorRed),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public void setGreen(SpannableStringBuilder spanSb, int start, int end) {
        spanSb.setSpan(new ForegroundColorSpan(colorGreen),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public Pair<ColorInfo, String> getSenResult(SentenceResult result, String rawSen) {
        ColorInfo colorWords = new ColorInfo();
        StringBuilder badwordstbu = new StringBuilder();
        int lastIndex = 0;
        int startIndex = 0;
        int endIndex = 0;
        for (WordScoreInfo wordScoreInfo : result.words) {
            IyuWord info = new IyuWord(wordScoreInfo);
            //score > scoreGreen: green
            //score < scoreRed: red
            if (info.getScore() < scoreRed) {
                // Added whether or not the word is later found in the sentence, always lowercased
                // and followed by a comma.
                badwordstbu.append(info.getContent()).append(",");
            }

            //word position in sentence, searched from the end of the previous word
            startIndex = rawSen.indexOf(wordScoreInfo.content, lastIndex);

            // indexOf matches the original content case-sensitively, unlike the lowercased text
            // used for the bad-word list.
            if (startIndex >= 0) {
                endIndex = startIndex + wordScoreInfo.content.length();
                Timber.v("word: %s, score: %s, index start: %s, end: %s", wordScoreInfo.content, info.getScore(), startIndex, endIndex);
                if (info.getScore() < scoreRed) {
                    colorWords.red.add(new PositionPair(startIndex, endIndex));
                } else if (info.getScore() > scoreGreen) {
                    colorWords.green.add(new PositionPair(startIndex, endIndex));
                }
                lastIndex = endIndex;
            } else {
                // A word that is not found leaves lastIndex unchanged, so the next word is
                // searched from the same place.
                Timber.v("word: %s found: %s!!", wordScoreInfo.content, startIndex);
            }
        }
        return Pair.create(colorWords, badwordstbu.toString());
    }

    /**
     * the empty function for API compatible
     *
     * @param forceAddBlankWord 对于日语才会用这个参数，而且是多余的且无用的，所以废弃
     */
    public Pair<ColorInfo, String> getSenResult(SentenceResult result, String rawSen, @Deprecated boolean forceAddBlankWord) {
        return getSenResult(result, rawSen);
    }
}
