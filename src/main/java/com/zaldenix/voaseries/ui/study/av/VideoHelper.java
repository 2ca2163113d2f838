/*
 * Video helper whose single flag currently always answers true.
 */
package com.zaldenix.voaseries.ui.study.av;

/**
 * 视频相关的帮助类
 */

public class VideoHelper {

    /**
     * 是否显示单句字幕
     */
    public static boolean shouldShowSingleSubtitle() {
        return true;
    }

}
