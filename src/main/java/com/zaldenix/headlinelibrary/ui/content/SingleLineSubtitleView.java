/*
 * Single-line subtitle view for ChForeignSubtitle items; it passes the Chinese/original mode
 * switch to a SubtitleLangModeHelper bound to this view.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenix.subtitle.SingleLineGenericSubtitleTextView;

/**
 * 单行字幕View
 */
public class SingleLineSubtitleView extends SingleLineGenericSubtitleTextView<ChForeignSubtitle> implements SubtitleChForeignChange {

    /**
     * Created in every constructor so that the mode getter and setter always have a helper to
     * delegate to.
     */
    private SubtitleLangModeHelper mHelper;

    public SingleLineSubtitleView(Context context) {
        super(context);
        initHelper();
    }

    public SingleLineSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public SingleLineSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    /**
     * 初始化辅助类
     */
    private void initHelper() {
        // The helper is given this view, so a mode change applied by the helper acts on this
        // view's subtitles.
        mHelper = new SubtitleLangModeHelper(this);
    }

    @Override
    public void setSubtitleMode(int mode) {
        // Stores nothing in the view itself; getSubtitleMode reads the value back from the same
        // helper.
        mHelper.setSubtitleMode(mode);
    }

    @Override
    public int getSubtitleMode() {
        return mHelper.getSubtitleMode();
    }
}
