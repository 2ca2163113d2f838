/*
 * Click event that SpinNativeAd posts to EventBus. It carries the press and release times and
 * positions of the tap, plus the clicked AdObject.
 */
package com.zaldenix.sdk.data.spin;

public class SpinAdClickEvent {
    //事件
    public long begin, end;
    /**
     * Positions are relative to the view. They stay at 999 and the times stay at 0 when the
     * matching touch phase was never recorded.
     */
    public float downx, downy, upx, upy;
    public AdObject adObject;

    public SpinAdClickEvent(long begin, long end, float downx, float downy, float upx, float upy, AdObject adObject) {

        this.begin = begin;
        this.end = end;
        this.downx = downx;
        this.downy = downy;
        this.upx = upx;
        this.upy = upy;
        this.adObject = adObject;
    }
}
