/*
 * Adapts a WordScoreInfo to IScoreWord by reading its content and score fields.
 */
package com.zaldenix.mse.parse;

import com.zaldenix.mse.WordScoreInfo;

/**
 * 语音评测单词结构
 */
public class IyuWord implements IScoreWord {
    public WordScoreInfo word;

    public IyuWord(WordScoreInfo word) {
        this.word = word;
    }

    @Override
    public String getContent() {
        // Lowercased, so it can differ from the text as it appears in the sentence.
        return word.content.toLowerCase();
    }

    @Override
    public double getScore() {
        return word.score;
    }
}
