/*
 * Holds one answer's text and a result flag, where 0 marks a wrong answer.
 */
package com.zaldenix.voaseries.ui.study.test;

/**
 * 个人内部答案
 */

class VoaAnswer {
    public String content;
    public int result;

    public VoaAnswer(String content, int result) {
        this.content = content;
        this.result = result;
    }
}
