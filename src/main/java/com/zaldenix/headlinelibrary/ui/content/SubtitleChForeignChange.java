/*
 * Contract for getting and setting a subtitle view's Chinese/original display mode.
 */
package com.zaldenix.headlinelibrary.ui.content;

/**
 * 字幕中文/原文切换接口
 */
interface SubtitleChForeignChange {

    /**
     * 设置字幕模式
     *
     * @param mode 字幕模式
     */
    void setSubtitleMode(int mode);

    int getSubtitleMode();
}
