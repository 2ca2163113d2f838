/*
 * Records how far one user got through one lesson. StudyProgressDao looks it up by uid, lessonId
 * and lesson.
 */
package com.zaldenix.imooclib.data.model;

public class StudyProgress {

    public int uid;
    public int lessonId;
    public String lesson;
    public int percentage;
    public String startTime = "";
    public String endTime = "";
}
