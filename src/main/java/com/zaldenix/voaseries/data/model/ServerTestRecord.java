/*
 * Carries one test answer as the server returns it. TestRecord.from copies its lesson id, question
 * number, begin and test times and both answers into a TestRecord, and leaves the other fields
 * behind.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器端测试记录
 */
public class ServerTestRecord {
    @SerializedName("LessonId")
    public int lessonId;

    @SerializedName("TestNumber")
    public int testNumber;

    @SerializedName("BeginTime")
    public String beginTime;

    @SerializedName("UpdateTime")
    public String updateTime;

    @SerializedName("TestTime")
    public String testTime;

    @SerializedName("UserAnswer")
    public String userAnswer;

    @SerializedName("RightAnswer")
    public String rightAnswer;

    @SerializedName("testindex")
    public int testIndex;

    @SerializedName("TestWords")
    public int testWords;

    @SerializedName("AppName")
    public String appName;

    @SerializedName("AppId")
    public String appId;

    /**
     * 由课程id和题号组成的键
     */
    public String getKey() {
        // For example, lessonId 301 and testNumber 4 give "301-4". The dash keeps this key apart
        // from lesson 30, question 14, which would otherwise also read 3014.
        return this.lessonId + "-" + this.testNumber;
    }
}
