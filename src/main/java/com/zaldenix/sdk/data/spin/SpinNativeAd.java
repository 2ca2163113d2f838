/*
 * Adapts an AdObject to INativeAd. The main image, icon, click URL, title, text and click trackers
 * come straight from it, and the impression trackers are rewritten with the current time. prepare
 * installs one combined touch and click listener that records the press and release times and
 * positions. On click, that listener posts a SpinAdClickEvent with those values and the AdObject
 * to the default EventBus. The remaining getters return null, 0 or false, and recordImpression,
 * handleClick and destroy do nothing.
 */
package com.zaldenix.sdk.data.spin;

import android.view.MotionEvent;
import android.view.View;

import com.zaldenix.sdk.nativeads.INativeAd;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SpinNativeAd implements INativeAd {

    /**
     * Combines both listener types so that a single anonymous object can be set for touch and
     * click and share the recorded fields.
     */
    public interface TouchAndClickListener extends View.OnTouchListener, View.OnClickListener {
    }

    private AdObject adObject;

    public SpinNativeAd(AdObject adObject) {
        this.adObject = adObject;
    }

    @Override
    public String getMainImageUrl() {
        // A null or empty list gives null. Otherwise the first image is returned.
        if (this.adObject.images == null || this.adObject.images.isEmpty()) {
            return null;
        }
        return this.adObject.images.get(0);
    }

    @Override
    public String getIconImageUrl() {
        return this.adObject.iconUrl;
    }

    @Override
    public String getClickDestinationUrl() {
        return this.adObject.clickUrl;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.adObject.title;
    }

    @Override
    public String getText() {
        return this.adObject.description;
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

        // Each call builds a new set with the current milliseconds substituted. For example,
        // "t=_CLICK_TIME_START_" at time 12345 becomes "t=12345", so two calls can return
        // different strings. With no impression URLs, the result is an empty set, not null.
        if (this.adObject.impressionUrls != null) {
            long timeStamp = System.currentTimeMillis();
            Set<String> trackers = new HashSet<>(this.adObject.impressionUrls.size());
            for (String s : this.adObject.impressionUrls) {
                trackers.add(s.replace("_CLICK_TIME_START_", String.valueOf(timeStamp)));
            }
            return trackers;
        }
        return new HashSet<>();
    }

    @Override
    public Set<String> getClickTrackers() {
        // Returns the AdObject's own set, which may be null, unlike getImpressionTrackers.
        return this.adObject.clickUrls;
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

        TouchAndClickListener tcl = new TouchAndClickListener() {

            // The times start at 0 and the positions at 999 until a press or release is seen. The
            // values persist across taps, so a click without a new touch reports the previous
            // gesture.
            long begin, end;
            float downx = 999f, downy = 999f, upx = 999f, upy = 999f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Other actions, such as MOVE and CANCEL, leave the recorded values unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    begin = System.currentTimeMillis();
                    downx = event.getX();
                    downy = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    end = System.currentTimeMillis();
                    upx = event.getX();
                    upy = event.getY();
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and produces onClick.
                return false;
            }

            @Override
            public void onClick(View v) {
                // The view handles ACTION_UP before it performs the click, so the release values
                // here belong to the current tap.
                EventBus.getDefault().post(new SpinAdClickEvent(begin, end, downx, downy, upx, upy, adObject));
            }
        };
        view.setOnTouchListener(tcl);
        view.setOnClickListener(tcl);
    }

    @Override
    public void recordImpression() {

    }

    @Override
    public void handleClick(View view) {

    }

    @Override
    public void clear(View view) {

        // Removes only the click listener. The touch listener stays and keeps recording, but
        // nothing is posted.
        view.setOnClickListener(null);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the instance passed to the constructor, not a copy.
     */
    public AdObject getAdObject() {
        return adObject;
    }
}
