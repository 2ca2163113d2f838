/*
 * Gson-mapped record of one test attempt: lesson id, score, the user's and the right answer,
 * counts, and begin and update timestamps kept as raw strings.
 */
package com.zaldenix.module.intelligence.data.mode;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class TestDetail {

    @SerializedName("LessonId")
    public String lessonId;
    @SerializedName("Score")
    public int score;
    @SerializedName("TestTime")
    public String testTime;
    @SerializedName("UserAnswer")
    public String userAnswer;
    @SerializedName("RightAnswer")
    public String rightAnswer;
    /**
     * This JSON key is lowercase "testindex", unlike the capitalized keys around it, so the
     * annotation must keep that exact spelling.
     */
    @SerializedName("testindex")
    public int testIndex;
    @SerializedName("TestNumber")
    public int testNumber;
    @SerializedName("TestWords")
    public int testWords;
    @SerializedName("BeginTime")
    public String beginTime;
    @SerializedName("UpdateTime")
    public String updateTime;

    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
}
