/*
 * Study session record filled in locally and turned into upload parameters by getStuff.
 * isRecordLegal checks that both times are non-empty, and getTestNum decides which TestNumber is
 * sent. Mode and EndFlags list the int codes described for testMode and endFlag.
 */
package com.zaldenix.headlinelibrary.data.model;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 学习记录
 */
public class StudyRecord {

    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * VOA或News/Word
     */
    public String lesson;
    /**
     * 记录必须为形如20161125204140856的实数
     */
    public String lessonId;
    /**
     * 是否完成0未、1读完、2完成练习
     */
    public String endFlag;
    /**
     * 当前播放段落号
     */
    public int paraId;
    /**
     * 已测试的总段落数
     */
    public int total;
    /**
     * 已测试单词数
     */
    public int wordCount;
    /**
     * 测试练习类型，见 {@link Mode}
     */
    public String testMode;
    /**
     * TestNumber
     */
    public int TestNumber = 0;
    public String UserAnswer = "";
    public int Score = 0;
    /**
     * 该记录归属者
     */
    public int uid;

    public boolean isRecordLegal() {
        // Throws NullPointerException if either time is null, because equals is called on the
        // field itself.
        return !startTime.equals("") && !endTime.equals("");
    }

    /**
     * 上传学习记录的参数
     */
    public Map<String, String> getStuff() {
        // Sized for the nine puts below. total, Score and UserAnswer are never sent, and paraId
        // reaches the map only through TestNumber.
        Map<String, String> records = new HashMap<>(9);
        records.put("uid", String.valueOf(uid));
        records.put("BeginTime", startTime);
        records.put("EndTime", endTime);
        records.put("Lesson", lesson);
        records.put("LessonId", lessonId);
        records.put("EndFlg", endFlag);
        records.put("TestWords", String.valueOf(wordCount));
        records.put("TestMode", testMode);
        records.put("TestNumber", getTestNum());

        Timber.i("进度保存%s", getTestNum());
        return records;
    }

    private String getTestNum() {
        // A TestNumber of 0 means unset, so the next paragraph number is sent instead, e.g. paraId
        // 4 gives "5"; any nonzero TestNumber is sent as it is.
        return TestNumber == 0 ? String.valueOf(paraId + 1) : String.valueOf(TestNumber);
    }

    /**
     * Values run 0 through 4. READING (3) equals SPEAKING | LISTEN, so these act as plain codes
     * rather than separate bit flags.
     */
    public interface Mode {
        /**
         * 未定义
         */
        int UNCERTAIN = 0;
        /**
         * 口语
         */
        int SPEAKING = 1 << 1;
        /**
         * 听力
         */
        int LISTEN = 1;
        /**
         * 阅读
         */
        int READING = (1 << 1) + 1;
        /**
         * 写作
         */
        int WRITING = 1 << 2;
    }

    /**
     * 0未/中止完成听力， 1读完、2完成练习
     */
    public interface EndFlags {
        // 没有进入试题或没有进入听力
        int DEFAULT = 0;
        //中止完成听力
        int PAUSE_LISTEN = 0;
        //听到最后一句
        int FINISH_LISTEN = 1;
        //完成最后一题
        int FINISH_EXECRISE = 1 << 1;
    }
}
