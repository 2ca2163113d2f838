/*
 * Video controls built only by passing the context to BaseVideoControl, adding nothing.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.content.Context;

/**
 * 课程视频、配音预览所用的控制层
 */
public class NormalVideoControl extends BaseVideoControl {

    public NormalVideoControl(Context context) {
        super(context);
    }
}
