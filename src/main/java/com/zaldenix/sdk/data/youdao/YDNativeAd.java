/*
 * Wraps a YouDao NativeResponse as an INativeAd, handing content, tracker and extras lookups
 * straight to it. Tracking is driven only by prepare, which records the impression at once and
 * attaches a click listener that forwards to YouDao. recordImpression, handleClick and destroy do
 * nothing, and clear only detaches the click listener. Call prepare once the view is shown and
 * clear before the view is reused.
 */
package com.zaldenix.sdk.data.youdao;

import android.view.View;

import com.zaldenix.sdk.nativeads.INativeAd;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class YDNativeAd implements INativeAd {
    private NativeResponse mRawResponse;
    public YDNativeAd(NativeResponse resp) {
        mRawResponse = resp;
    }
    @Override
    public String getMainImageUrl() {
        return mRawResponse.getMainImageUrl();
    }

    @Override
    public String getIconImageUrl() {
        return mRawResponse.getIconImageUrl();
    }

    @Override
    public String getClickDestinationUrl() {
        return mRawResponse.getClickDestinationUrl();
    }

    @Override
    public String getCallToAction() {
        return mRawResponse.getCallToAction();
    }

    @Override
    public String getTitle() {
        return mRawResponse.getTitle();
    }

    @Override
    public String getText() {
        return mRawResponse.getText();
    }

    @Override
    public Double getStarRating() {
        return mRawResponse.getStarRating();
    }

    @Override
    public String getRenderName() {
        return mRawResponse.getRenderName();
    }

    @Override
    public Set<String> getImpressionTrackers() {
        // Copies into a new set on each call, so callers can change the result without touching
        // the YouDao list, and duplicate URLs collapse into one. HashSet's copy constructor needs
        // a non-null list.
        return new HashSet<>(mRawResponse.getImpressionTrackers());
    }

    @Override
    public Set<String> getClickTrackers() {
        return new HashSet<>(mRawResponse.getClickTrackers());
    }

    @Override
    public Set<String> getDeepTrackers() {
        // Always a fresh empty set, since the YouDao response offers no deep trackers here.
        return new HashSet<>();
    }

    @Override
    public int getImpressionMinPercentageViewed() {
        return mRawResponse.getImpressionMinPercentageViewed();
    }

    @Override
    public int getImpressionMinTimeViewed() {
        return mRawResponse.getImpressionMinTimeViewed();
    }

    @Override
    public boolean isOverridingClickTracker() {
        return mRawResponse.isOverridingClickTracker();
    }

    @Override
    public boolean isOverridingImpressionTracker() {
        return mRawResponse.isOverridingImpressionTracker();
    }

    @Override
    public Object getExtra(String key) {
        return mRawResponse.getExtra(key);
    }

    @Override
    public Map<String, Object> getExtras() {
        return mRawResponse.getExtras();
    }

    @Override
    public void prepare(final View view) {
        // records the impression and forwards clicks on the view to the YouDao response
        mRawResponse.recordImpression(view);
        // Replaces any click listener already on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view given to prepare rather than v; with this listener both refer to
                // the same view.
                mRawResponse.handleClick(view);
            }
        });
    }

    /**
     * Left empty because prepare already records the impression.
     */
    @Override
    public void recordImpression() {

    }

    @Override
    public void handleClick(View view) {
    }

    /**
     * Removes the click forwarding only; the impression recorded in prepare stays recorded.
     */
    @Override
    public void clear(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void destroy() {

    }

    /**
     * Exposes the raw YouDao response for callers that need SDK calls this interface does not
     * wrap.
     */
    public NativeResponse getNativeResponse() {
        return mRawResponse;
    }
}
