/*
 * Gson-mapped learning progress entry. Numeric JSON strings such as TestNumber land in int fields.
 * EndFlg stays a string and is read as a finished flag by getEndFlag.
 */
package com.zaldenix.headlinelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 学习进度记录
 * <pre>
 * {
 *   "BeginTime":"2017-05-10 14:11:42",
 *   "EndFlg":"1",
 *   "EndTime":"2017-05-10 16:21:31",
 *   "Lesson":"VOA",
 *   "LessonId":"20170509002046008",
 *   "TestNumber":"0",
 *   "TestWords":"1",
 *   "Title":"What to do with happiness"
 * },
 * </pre>
 *
 */
public class RecordListen {

    /**
     * 学习开始时间
     * */
    @SerializedName("BeginTime")
    public String BeginTime;
    /**
     * 是否完成学习0/1/2
     * */
    @SerializedName("EndFlg")
    public String EndFlg;
    /**
     * 学习结束时间
     * */
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("Lesson")
    public String Lesson;
    /**
     * 资源id
     * */
    @SerializedName("LessonId")
    public long LessonId;
    /**
     * 已学习的总节数
     * */
    @SerializedName("TestNumber")
    public int TestNumber;
    /**
     * 已测试单词数
     * */
    @SerializedName("TestWords")
    public int TestWords;
    /**
     * 标题
     * */
    @SerializedName("Title")
    public String Title;

    public boolean getEndFlag() {
        // Null or empty means not finished. Any nonzero number, e.g. "1" or "2", counts as
        // finished, while "0" does not.
        if (!TextUtils.isEmpty(EndFlg)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text such as "yes".
            return Integer.valueOf(EndFlg) != 0;
        } else {
            return false;
        }
    }
}
