/*
 * Keeps one answered test question, built from a ServerTestRecord by from. setAnswer records both
 * answers and sets AnswerResult to 1 on an exact match, and to 0 otherwise.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class TestRecord implements Comparable {
    @SerializedName("LessonId")
    public int LessonId;

    @SerializedName("TestNumber")
    public int TestNumber;

    @SerializedName("BeginTime")
    public String BeginTime;

    @SerializedName("TestTime")
    public String TestTime;

    @SerializedName("UserAnswer")
    public String UserAnswer = "";

    @SerializedName("RightAnswer")
    public String RightAnswer;

    @SerializedName("AnswerResut")
    public int AnswerResult;

    public static TestRecord from(ServerTestRecord str) {
        TestRecord tr = new TestRecord();
        tr.BeginTime = str.beginTime;
        tr.TestTime = str.testTime;
        tr.LessonId = str.lessonId;
        tr.TestNumber = str.testNumber;
        tr.setAnswer(str.userAnswer, str.rightAnswer);
        return tr;
    }

    public void setAnswer(String userAnswer, String rightAnswer) {
        this.UserAnswer = userAnswer;
        this.RightAnswer = rightAnswer;
        // rightAnswer must not be null, since equals is called on it, while a null userAnswer
        // simply scores 0. The match is case-sensitive, so "a" against "A" gives 0.
        this.AnswerResult = rightAnswer.equals(userAnswer) ? 1 : 0;
    }

    /**
     * 按测试时间比较，非TestRecord对象时返回1
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof TestRecord) {
            // Uses plain String order of the TestTime texts; a null TestTime on this record
            // throws.
            return TestTime.compareTo(((TestRecord) o).TestTime);
        }
        return 1;
    }
}
