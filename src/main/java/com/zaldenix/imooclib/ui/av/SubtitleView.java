/*
 * Shows subtitle units through the generic synchronised subtitle view, supplying only the
 * constructors and the factory for a unit's view.
 */
package com.zaldenix.imooclib.ui.av;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldenix.subtitle.SubtitleSyncGenericView;

/**
 * 课程原文：逐段显示字幕，随播放进度高亮当前段
 */
public class SubtitleView extends SubtitleSyncGenericView<TextView, Subtitle> {

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected TextView buildUnitView(Context context) {
        // A bare TextView with default styling; nothing here sets its look.
        return new TextView(context);
    }
}
