/*
 * Single-line subtitle view built on AppCompatTextView. It passes every SLGSViewable call to an
 * SLGSHelper, which holds the list and current index and writes text back into this same view.
 * Each constructor creates the helper, so the interface methods work right after construction.
 */
package com.zaldenix.subtitle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * @param <S> Subtitle 泛型
 */
public abstract class SingleLineGenericSubtitleTextView<S extends Subtitleable> extends AppCompatTextView implements SLGSViewable<S> {
    /**
     * The helper's text-view type is this class itself, so the helper's setText calls land on this
     * view.
     */
    private SLGSHelper<S, SingleLineGenericSubtitleTextView<S>> mHelper;

    public SingleLineGenericSubtitleTextView(Context context) {
        super(context);
        init();
    }

    public SingleLineGenericSubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLineGenericSubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The helper constructor only stores this reference; it first uses the view on a sync,
        // refresh or reset.
        mHelper = new SLGSHelper<>(this);
    }

    @Override
    public void setSubtitles(List<S> subtitles) {
        mHelper.setSubtitles(subtitles);
    }

    @Override
    public List<S> getSubtitles() {
        return mHelper.getSubtitles();
    }

    @Override
    public int getCurrentParagraph() {
        return mHelper.getCurrentParagraph();
    }

    @Override
    public void updateContentViews() {
        mHelper.updateContentViews();
    }

    @Override
    public void syncParagraph(int paragraph) {
        mHelper.syncParagraph(paragraph);
    }

    @Override
    public void syncProgress(long time) {
        mHelper.syncProgress(time);
    }

    @Override
    public void reset() {
        mHelper.reset();
    }
}
