/*
 * Single-line subtitle view whose subtitles all carry one shared display mode, starting at 2. A
 * changed mode is pushed to every subtitle in mSubtitles. The current mode is reapplied to each
 * new list right after the superclass stores it, so subtitles set later still get it.
 */
package com.zaldenix.voaseries.ui.study.av;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenix.subtitle.SingleLineGenericSubtitleView;

import java.util.List;

/**
 * 文本同步
 */
public class SingleLineSubtitleSyncView extends SingleLineGenericSubtitleView<ChEnSubtitle> {

    private int mShowMode = 2;

    public SingleLineSubtitleSyncView(Context context) {
        super(context);
    }

    public SingleLineSubtitleSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineSubtitleSyncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubtitleShowMode(int mode) {
        if (mShowMode != mode) {
            mShowMode = mode;
            for (ChEnSubtitle subtitle : mSubtitles) {
                subtitle.setMode(mode);
            }
        }
    }

    @Override
    public void setSubtitles(List<ChEnSubtitle> subtitles) {
        // Must run before the loop, because the loop reads mSubtitles, which the superclass fills
        // here.
        super.setSubtitles(subtitles);

        for (ChEnSubtitle subtitle : mSubtitles) {
            subtitle.setMode(mShowMode);
        }
    }
}
