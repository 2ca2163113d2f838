/*
 * One sentence of an article as a subtitle row: the English line, its Chinese line and its start
 * time in milliseconds. The mode picks what getContent shows: English (0), Chinese (1) or both,
 * English over Chinese (2).
 */
package com.zaldenix.voaseries.ui.study.av;

import android.text.TextUtils;

import com.zaldenix.subtitle.Subtitleable;

public class ChEnSubtitle implements Subtitleable {
    public long mStartTime;
    public String mEnContent;
    public String mChContent;
    private int mMode = 2;

    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public String getContent() {
        String en = mEnContent == null ? "" : mEnContent;
        String ch = mChContent == null ? "" : mChContent;
        switch (mMode) {
            case 0:
                return en;
            case 1:
                return ch;
            default:
                return TextUtils.isEmpty(ch) ? en : en + "\n" + ch;
        }
    }
}
