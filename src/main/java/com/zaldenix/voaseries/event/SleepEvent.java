package com.zaldenix.voaseries.event;

/**
 * 定时停止播放：isCancel 为 true 时取消定时，否则 minute 分钟后停止。
 */
public class SleepEvent {
    public final boolean isCancel;
    public final int minute;

    public SleepEvent(boolean isCancel, int minute) {
        this.isCancel = isCancel;
        this.minute = minute;
    }
}
