/*
 * Minimal view of a scored word: its text and its numeric score.
 */
package com.zaldenix.mse.parse;

/**
 * 用于表述单词的通用接口
 */
public interface IScoreWord {
    String getContent();

    double getScore();
}
