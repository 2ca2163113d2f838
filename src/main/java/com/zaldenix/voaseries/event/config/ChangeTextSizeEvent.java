/*
 * Carries a new subtitle text size in a single public float.
 */
package com.zaldenix.voaseries.event.config;

/**
 * 字幕文字大小变更Event
 */

public class ChangeTextSizeEvent {

    /**
     * 新的文字大小
     */
    public float newsize;

    public ChangeTextSizeEvent(float newsize) {
        this.newsize = newsize;
    }
}
