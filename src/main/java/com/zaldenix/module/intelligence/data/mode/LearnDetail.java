/*
 * Gson-mapped record of one study session on a lesson, whose string timestamps getUsedTime turns
 * into a count of elapsed seconds.
 */
package com.zaldenix.module.intelligence.data.mode;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LearnDetail {

    @SerializedName("LessonId")
    public String lessonId;
    @SerializedName("Lesson")
    public String lessonName;
    @SerializedName("TestNumber")
    public int testNumber;
    @SerializedName("TestWords")
    public int testWords;
    @SerializedName("BeginTime")
    public String beginTime;
    @SerializedName("EndTime")
    public String endTime;

    /**
     * A single formatter shared by every instance; HH reads hours on a 24-hour clock.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * @return seconds between begin and end time, or 0 if either cannot be parsed
     */
    public long getUsedTime() {
        try {
            Date beginDate = SDF.parse(beginTime);
            Date endDate = SDF.parse(endTime);
            // For 10:00:00 to 10:05:30 on one day, the difference is 330000 ms, giving 330; an end
            // before the begin gives a negative value.
            return (endDate.getTime() - beginDate.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
