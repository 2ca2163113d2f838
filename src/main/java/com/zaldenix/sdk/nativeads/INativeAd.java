/*
 * Contract shared by native ads. It covers hooks tied to the ad's view lifecycle, the tracker URL
 * sets and display fields, and the visibility thresholds that impression counting reads.
 */
package com.zaldenix.sdk.nativeads;

import android.view.View;

import java.util.Map;
import java.util.Set;

public interface INativeAd {

    void prepare(final View view);

    void clear(final View view);

    void destroy();

    void handleClick(final View view);

    void recordImpression();

    Set<String> getImpressionTrackers();

    Set<String> getClickTrackers();

    Set<String> getDeepTrackers();

    String getClickDestinationUrl();

    Object getExtra(final String key);

    Map<String, Object> getExtras();

    boolean isOverridingImpressionTracker();

    boolean isOverridingClickTracker();

    String getCallToAction();

    String getTitle();

    String getText();

    String getIconImageUrl();

    String getMainImageUrl();

    String getRenderName();

    Double getStarRating();

    /**
     * AbsNativeAd fixes this at 50; ImpressionTracker hands it to VisibilityTracker when a view is
     * tracked.
     */
    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();
}
