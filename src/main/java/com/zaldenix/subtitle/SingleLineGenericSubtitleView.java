/*
 * Deprecated TextView that shows one subtitle at a time and keeps the list and current index
 * itself instead of using a helper. syncProgress turns a time into an index, and syncParagraph
 * stores that index and sets the entry's text only when the index changes.
 */
package com.zaldenix.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行同步视图基类
 * 一次只显示一句，不能直接使用此类，需要使用某个具体子类
 *
 * @param <S> Subtitle 泛型
 */
@Deprecated
public abstract class SingleLineGenericSubtitleView<S extends Subtitleable> extends TextView {
    protected List<S> mSubtitles = new ArrayList<>();
    private int mCurrParagraph = -1;

    public SingleLineGenericSubtitleView(Context context) {
        super(context);
    }

    public SingleLineGenericSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineGenericSubtitleView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置字幕
     */
    public void setSubtitles(List<S> subtitles) {
        mSubtitles = subtitles;
        // Loading a new list clears the current index, so the next sync always rewrites the text,
        // even if the index matches the old one.
        mCurrParagraph = -1;
    }

    /**
     * 获取字幕
     */
    public List<S> getSubtitles() {
        return mSubtitles;
    }

    /**
     * @return 当前段落
     */
    public int getCurrentParagraph() {
        return mCurrParagraph;
    }

    /**
     * 更新内容视图
     */
    public void updateContentViews() {
        // Does nothing while the index is -1, for example right after setSubtitles or reset.
        if (mCurrParagraph >= 0 && mCurrParagraph < mSubtitles.size()) {
            setText(mSubtitles.get(mCurrParagraph).getContent());
        }
    }

    /**
     * 同步段落，自动更新UI
     *
     * @param paragraph 段落
     */
    public void syncParagraph(int paragraph) {
        // paragraph indexes the list directly, so it must lie in 0..size-1; with an empty list the
        // update is skipped.
        if (mCurrParagraph != paragraph && mSubtitles.size() > 0) {
            mCurrParagraph = paragraph;
            setText(mSubtitles.get(paragraph).getContent());
        }
    }

    /**
     * 同步进度，会自动调整段落，自动更新UI
     *
     * @param time 进度（毫秒值）
     */
    public void syncProgress(long time) {
        syncParagraph(getParagraph(time));
    }

    /**
     * 根据时间获取段落值
     *
     * @param time 毫秒值
     * @return 段落
     */
    private int getParagraph(long time) {
        // Finds the last entry that starts at or before time, or returns 0 when none does or the
        // list is empty.
        int result = 0;
        if (mSubtitles.size() > 0) {
            for (int i = 0; i < mSubtitles.size(); i++) {
                if (time < mSubtitles.get(i).getStartTime()) {
                    break;
                } else {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * 重置内容及显示，通常在切换内容时使用
     */
    public void reset() {
        setText("");
        mSubtitles = new ArrayList<>();
        mCurrParagraph = -1;
    }
}
