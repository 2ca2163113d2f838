/*
 * Carries one study record as the server returns it. StudyRecord.from copies these fields into a
 * StudyRecord, turning endFlag into EndFlg and testWords into wordCount, and the times stay as
 * strings.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器端学习记录
 */
public class ServerStudyRecord {
    @SerializedName("Title")
    public String title;

    @SerializedName("BeginTime")
    public String beginTime;

    @SerializedName("EndTime")
    public String endTime;

    @SerializedName("Lesson")
    public String lesson;

    @SerializedName("LessonId")
    public int lessonId;

    @SerializedName("EndFlg")
    public int endFlag;

    @SerializedName("TestNumber")
    public int testNumber;

    @SerializedName("TestWords")
    public int testWords;
}
