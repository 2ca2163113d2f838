/*
 * Carries a new subtitle highlight color as an int, within the play-config event hierarchy.
 */
package com.zaldenix.voaseries.event.config;

/**
 * 字幕高亮文字颜色变更Event
 */

public class ChangeHighlightTextColorEvent extends ChangePlayConfigEvent {

    /**
     * 颜色
     */
    public int color;

    public ChangeHighlightTextColorEvent(int color) {
        this.color = color;
    }
}
