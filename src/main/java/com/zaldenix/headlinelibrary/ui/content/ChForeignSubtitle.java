/*
 * One subtitle line in a foreign language with its Chinese translation. The mode picks what
 * getContent shows: the foreign text (0), the Chinese (1) or both, one under the other (2).
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.text.TextUtils;

import com.zaldenix.subtitle.Subtitleable;

public class ChForeignSubtitle implements Subtitleable {

    public interface Mode {
        int FOREIGN = 0;
        int CHINESE = 1;
        int BOTH = 2;
    }

    /**
     * Start of the line in milliseconds.
     */
    public long startTime;
    public String foreign;
    public String chinese;
    public int wordCount;
    private int mode;

    public ChForeignSubtitle(long startTime, String foreign, String chinese, int mode) {
        this.startTime = startTime;
        this.foreign = foreign == null ? "" : foreign;
        this.chinese = chinese == null ? "" : chinese;
        this.wordCount = TextUtils.isEmpty(this.foreign.trim()) ? 0 : this.foreign.trim().split("\\s+").length;
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String getContent() {
        switch (mode) {
            case Mode.CHINESE:
                return chinese;
            case Mode.BOTH:
                return TextUtils.isEmpty(chinese) ? foreign : foreign + "\n" + chinese;
            case Mode.FOREIGN:
            default:
                return foreign;
        }
    }
}
