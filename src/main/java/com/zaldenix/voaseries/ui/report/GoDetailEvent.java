/*
 * Carries a mode number and a title in public fields.
 */
package com.zaldenix.voaseries.ui.report;

/**
 * 跳转到详情的事件
 */
class GoDetailEvent {
    public int mode;
    public String title;

    public GoDetailEvent(int mode, String title) {
        this.mode = mode;
        this.title = title;
    }
}
