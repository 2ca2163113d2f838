/*
 * A single callback asking playback outside this component to stop.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

/**
 * 外部暂停播放接口
 */
public interface OutsidePlayStopper {

    void stopOutsidePlay();
}
