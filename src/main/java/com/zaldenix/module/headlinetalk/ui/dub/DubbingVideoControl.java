/*
 * Extends the shared video control with a switch for the full-screen button.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.Context;

import com.zaldenix.module.headlinetalk.ui.lesson.BaseVideoControl;

/**
 * 配音页的视频控制层，可以隐藏全屏键
 */
public class DubbingVideoControl extends BaseVideoControl {

    public DubbingVideoControl(Context context) {
        super(context);
    }

    public void setFullScreenBtnVisible(boolean visible) {
        // GONE also frees the button's space in the layout.
        mFullScreenIv.setVisibility(visible ? VISIBLE : GONE);
    }
}
