/*
 * Holds a user's study-day statistics and turns them into sharing data through Shareable. The
 * constructor fills the counts, the sentence and shareId, but userId and username must be set
 * before getShareUrl is called. getShareUrl builds a link carrying those two values, the totals
 * and an MD5 sign.
 */
package com.zaldenix.voaseries.data.model;

import android.content.Context;

import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;

/**
 * 学习日数据
 */
public class StudyTimeStuff implements Shareable {
    public int userId;
    public String username;
    public int todayWord;
    public int totalTime;
    public int totalUser;
    public int ranking;
    public int totalDaysTime;
    public int totalWords;
    public int totalDays;

    public String sentence;
    public String shareId;

    public StudyTimeStuff(int todayWord, int totalTime, int totalUser, int ranking, int totalDaysTime, int totalWords,
                          int totalDays, String sentence, String shareId) {
        this.todayWord = todayWord;
        this.totalTime = totalTime;
        this.totalUser = totalUser;
        this.ranking = ranking;
        this.totalDaysTime = totalDaysTime;
        this.totalWords = totalWords;
        this.totalDays = totalDays;
        this.sentence = sentence;
        this.shareId = shareId;
    }

    public String getCheckInBackgroudImageUrl() {
        // Cycles through thirty images; for example, totalDays 45 gives order 15.
        int order = totalDays % 30;
        return "http://static.app.example/images/mobile/" + order + ".jpg";
    }

    @Override
    public String getShareUrl() {
        return "http://m.app.example/mochaReading/record/record.html?uid=" + userId + "&sign="
                + buildSign() + "&totalDays=" + totalDays + "&totalWords=" + totalWords + "&userName="
                + EnDecodeUtils.encode(username);
    }

    /**
     * Hashes the plain concatenation of the prefix and both numbers; for example, totalDays 12 and
     * totalWords 340 hash the string clock12340.
     */
    private String buildSign() {
        return MD5.getMD5ofStr("clock" + totalDays + totalWords);
    }

    @Override
    public String getShareImageUrl() {
        return "";
    }

    @Override
    public String getShareAudioUrl() {
        return "";
    }

    @Override
    public String getShareTitle(Context context) {
        return buildText();
    }

    @Override
    public String getShareLongText(Context context) {
        return "";
    }

    @Override
    public String getShareShortText(Context context) {
        return buildText();
    }

    /**
     * Shared by the title and the short text. A null sentence prints as "null" through string
     * concatenation, and the rest of the text reports totalDays and totalWords.
     */
    private String buildText() {
        return sentence + " 我在示例学堂坚持学习了" + totalDays +
                "天,积累了" + totalWords + "单词";
    }
}
