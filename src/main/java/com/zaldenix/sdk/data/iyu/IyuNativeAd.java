/*
 * Adapts a parsed IyuNativeAdInfo to the INativeAd interface that NativeResponse uses. Only the
 * main image, the click destination and the title come from the info. The other getters return
 * null, 0 or false, and the impression and click tracking methods do nothing. A click is reported
 * by posting an IyuAdClickEvent to the default EventBus from the listener that prepare installs,
 * and clear removes that listener.
 */
package com.zaldenix.sdk.data.iyu;

import android.view.View;

import com.zaldenix.sdk.nativeads.INativeAd;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class IyuNativeAd implements INativeAd {

    private IyuNativeAdInfo adInfo;

    public IyuNativeAd(IyuNativeAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getMainImageUrl() {
        // picUrl is a relative path on a fixed static host. For example, "a.jpg" becomes the
        // prefix followed by "a.jpg", and an empty picUrl gives only the prefix.
        return "http://static.ads.example/dev/" + this.adInfo.picUrl;
    }

    @Override
    public String getIconImageUrl() {
        return null;
    }

    @Override
    public String getClickDestinationUrl() {
        return this.adInfo.linkUrl;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.adInfo.title;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public String getRenderName() {
        return null;
    }

    @Override
    public Set<String> getImpressionTrackers() {
        return null;
    }

    @Override
    public Set<String> getClickTrackers() {
        return null;
    }

    @Override
    public Set<String> getDeepTrackers() {
        return null;
    }

    @Override
    public int getImpressionMinTimeViewed() {
        return 0;
    }

    @Override
    public int getImpressionMinPercentageViewed() {
        return 0;
    }

    @Override
    public boolean isOverridingImpressionTracker() {
        return false;
    }

    @Override
    public boolean isOverridingClickTracker() {
        return false;
    }

    @Override
    public Object getExtra(String s) {
        return null;
    }

    @Override
    public Map<String, Object> getExtras() {
        return null;
    }

    @Override
    public void prepare(View view) {

        // Replaces any click listener already on the view. Subscribers receive the same info
        // instance that this ad holds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new IyuAdClickEvent(adInfo));
            }
        });
    }

    @Override
    public void recordImpression() {

    }

    @Override
    public void handleClick(View view) {

    }

    @Override
    public void clear(View view) {

        // Removes only the click listener, so after clear the view no longer posts
        // IyuAdClickEvent.
        view.setOnClickListener(null);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the instance passed to the constructor, not a copy.
     */
    public IyuNativeAdInfo getIyuNativeAdInfo() {
        return adInfo;
    }

}
