/*
 * Paged subtitle view that builds one TextPage per unit and sends user interaction to an
 * OnSelectListener. Selected text goes to onSelectText. Depending on the long-press mode, a long
 * press either reports the unit's index through onSelectParagraph (JUMP) or turns on native text
 * selection (SHOW_MENU). A shared show mode is kept on every subtitle and reapplied whenever a new
 * list is set.
 */
package com.zaldenix.voaseries.ui.study.av;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenix.subtitle.SSGView;
import com.zaldenix.textpage.TextPage;

import java.util.List;

/**
 * 文本区与交互
 */

public class SubtitleView extends SSGView<TextPage, ChEnSubtitle> {

    private OnSelectListener listener;
    private int mShowMode = 2;
    /**
     * Read only when settingUnitView runs; setLongPressMode does not reconfigure units that were
     * already set up.
     */
    private int mLongPressMode = LongPressMode.JUMP;

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Values other than JUMP or SHOW_MENU are ignored and the previous mode stays.
     */
    public void setLongPressMode(int mode) {
        if (isLongPressModeLegal(mode)) {
            mLongPressMode = mode;
        }
    }

    private boolean isLongPressModeLegal(int mode) {
        return mode == LongPressMode.JUMP
                || mode == LongPressMode.SHOW_MENU;
    }

    public int getLongPressMode() {
        return mLongPressMode;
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
        super.setSubtitles(subtitles);

        for (ChEnSubtitle subtitle : mSubtitles) {
            subtitle.setMode(mShowMode);
        }
    }

    @Override
    protected TextPage buildUnitView(Context context) {
        return new TextPage(context);
    }

    @Override
    protected void settingUnitView(TextPage unitview, final int index) {
        unitview.setOnSelectListener(new TextPage.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The listener is read when the event fires, so it may be set after the units are
                // built.
                if (listener != null) {
                    listener.onSelectText(text);
                }
            }
        });
        // Any mode other than SHOW_MENU falls through to the jump behaviour.
        switch (mLongPressMode) {
            case LongPressMode.SHOW_MENU:
                // Each branch resets what the other one sets, so a unit reconfigured under a new
                // mode keeps no state from the old one.
                unitview.setOnLongClickListener(null);
                unitview.setTextIsSelectable(true);
                break;
            default:
                unitview.setTextIsSelectable(false);
                unitview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onSelectParagraph(index);
                        }
                        // Returning true consumes the long press, so no further long-press
                        // handling runs.
                        return true;
                    }
                });
                break;
        }
    }

    public interface OnSelectListener {
        void onSelectText(String text);
        void onSelectParagraph(int position);
    }

    public interface LongPressMode {
        int JUMP = 0;
        int SHOW_MENU = 1;
    }
}
