/*
 * Plain event object that hands a clicked ad's info to EventBus subscribers.
 */
package com.zaldenix.sdk.data.iyu;

public class IyuAdClickEvent {
    //事件
    public IyuNativeAdInfo info;
    public IyuAdClickEvent(IyuNativeAdInfo info) {
        this.info = info;
    }
}
