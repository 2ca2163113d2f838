/*
 * Event that carries whether video ads are switched on or off.
 */
package com.zaldenix.headlinelibrary.ui.content.event;

/**
 * 通知视频广告的变化
 */

public class HeadlineVideoAdEvent {
    public boolean videoAdOn;

    public HeadlineVideoAdEvent(boolean ad) {
        videoAdOn = ad;
    }
}
