/*
 * The scrolling subtitle text of an audio headline: one TextPage a line, the line being played
 * highlighted. A word selected in a line goes to the OnSelectListener; the Chinese lines are shown
 * or hidden for all subtitles at once.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenix.subtitle.SSGView;
import com.zaldenix.textpage.TextPage;

import java.util.List;

public class SubtitleView extends SSGView<TextPage, ChForeignSubtitle> {

    public interface OnSelectListener {
        void onSelectText(String text);
    }

    private OnSelectListener mListener;
    private boolean mShowCHN = true;

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public boolean getShowCHN() {
        return mShowCHN;
    }

    public void setShowCHN(boolean show) {
        mShowCHN = show;
        for (ChForeignSubtitle subtitle : mSubtitles) {
            subtitle.setMode(currentMode());
        }
        updateContentViews();
    }

    @Override
    public void setSubtitles(List<ChForeignSubtitle> subtitles) {
        super.setSubtitles(subtitles);
        for (ChForeignSubtitle subtitle : mSubtitles) {
            subtitle.setMode(currentMode());
        }
    }

    private int currentMode() {
        return mShowCHN ? ChForeignSubtitle.Mode.BOTH : ChForeignSubtitle.Mode.FOREIGN;
    }

    @Override
    protected TextPage buildUnitView(Context context) {
        return new TextPage(context);
    }

    @Override
    protected void settingUnitView(TextPage unitView, int index) {
        unitView.setOnSelectListener(text -> {
            if (mListener != null) {
                mListener.onSelectText(text);
            }
        });
    }
}
