/*
 * Tracks one study session locally; from builds it out of a server record, and getStuff flattens
 * it into string parameters for upload. The positions decide isLegal, the begin and end times
 * decide isRecordLegal, and canReplace decides whether this record wins over another.
 */
package com.zaldenix.voaseries.data.model;

import com.zaldenix.module.toolbox.EnDecodeUtils;

import java.util.HashMap;
import java.util.Map;

public class StudyRecord {
    public int uid;

    /**
     * Both times start as empty strings, so isRecordLegal fails until both are set. A null time
     * makes isRecordLegal throw, because equals is called on it.
     */
    public String BeginTime = "";

    public String EndTime = "";

    public String Lesson;

    public int LessonId;

    public int EndFlg;

    public int TestMode = 0;

    public int TestNumber = 0;

    public int wordCount;

    public int startPosition;

    public int endPosition;

    public String UserAnswer = "";

    public int Score = 0;

    public static StudyRecord from(int uid, int testMode, ServerStudyRecord ssr) {
        StudyRecord sr = new StudyRecord();
        sr.uid = uid;
        sr.TestMode = testMode;
        sr.BeginTime = ssr.beginTime;
        sr.EndTime = ssr.endTime;
        sr.EndFlg = ssr.endFlag;
        sr.Lesson = ssr.lesson;
        sr.LessonId = ssr.lessonId;
        sr.TestNumber = ssr.testNumber;
        sr.wordCount = ssr.testWords;
        return sr;
    }

    /**
     * Equal positions also fail; for example, start 120 and end 120 give false.
     */
    public boolean isLegal() {
        return startPosition < endPosition;
    }

    public boolean isRecordLegal() {
        return !BeginTime.equals("") && !EndTime.equals("");
    }

    /**
     * 仅在双方都是听力模式时可替换：完成听力的记录优先，其次比较题号或结束时间
     */
    public boolean canReplace(StudyRecord that) {
        if (TestMode != Mode.LISTEN || that.TestMode != Mode.LISTEN) {
            return false;
        }

        // When the other record did not finish listening, a finished record wins outright;
        // otherwise the higher question number wins. For example, TestNumber 5 against 3 gives
        // true.
        if (that.EndFlg != EndFlags.FINISH_LISTEN) {
            return EndFlg == EndFlags.FINISH_LISTEN ? true : TestNumber > that.TestNumber;
        }

        // When the other record did finish, this one must also have finished and have a later
        // EndTime by string comparison.
        return EndFlg == EndFlags.FINISH_LISTEN && EndTime.compareTo(that.EndTime) > 0;
    }

    /**
     * Always holds nine entries, with the two times encoded by EnDecodeUtils.encode. Speaking mode
     * adds UserAnswer and Score, which makes eleven.
     */
    public Map<String, String> getStuff() {
        Map<String, String> map = new HashMap<>(12);
        map.put("uid", String.valueOf(uid));
        map.put("BeginTime", EnDecodeUtils.encode(BeginTime));
        map.put("EndTime", EnDecodeUtils.encode(EndTime));
        map.put("Lesson", Lesson);
        map.put("LessonId", String.valueOf(LessonId));
        map.put("EndFlg", String.valueOf(EndFlg));
        map.put("TestWords", String.valueOf(wordCount));
        map.put("TestMode", String.valueOf(TestMode));
        map.put("TestNumber", String.valueOf(TestNumber));
        if (TestMode == Mode.SPEAKING) {
            map.put("UserAnswer", UserAnswer);
            map.put("Score", String.valueOf(Score));
        }
        return map;
    }

    @Override
    public String toString() {
        return "StudyRecord{" +
                "uid=" + uid +
                ", BeginTime='" + BeginTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Lesson='" + Lesson + '\'' +
                ", LessonId=" + LessonId +
                ", EndFlg=" + EndFlg +
                ", TestMode=" + TestMode +
                ", TestNumber=" + TestNumber +
                ", wordCount=" + wordCount +
                ", UserAnswer='" + UserAnswer + '\'' +
                ", Score=" + Score +
                '}';
    }

    /**
     * The values 1 to 4 equal the same-named codes in TestMode.
     */
    public interface Mode {
        /**
         * 未定
         */
        int UNCERTAIN = 0;
        /**
         * 听音
         */
        int LISTEN = 1;
        /**
         * 口语
         */
        int SPEAKING = 2;
        /**
         * 阅读
         */
        int READING = 3;
        /**
         * 写作
         */
        int WRITING = 4;
    }

    /**
     * DEFAULT is an alias of PAUSE_LISTEN, so an EndFlg of zero reads as paused.
     */
    public interface EndFlags {
        /**
         * 暂停听力
         */
        int PAUSE_LISTEN = 0;
        /**
         * 完成听力
         */
        int FINISH_LISTEN = 1;
        /**
         * 完成口语练习
         */
        int FINISH_EXECRISE = 2;

        /**
         * 默认/未定义
         */
        int DEFAULT = PAUSE_LISTEN;
    }
}
