/*
 * Records an ad's impression once its view has been visible enough (the ad's minimum share) for
 * its minimum time, as VisibilityTracker reports it. While inactive, nothing is recorded.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImpressionTracker {
    /**
     * Keys are held weakly, so tracking a view does not keep it alive once nothing else refers to
     * it. The entry is dropped when that view is collected.
     */
    private final Map<View, NativeResponse> responses = new WeakHashMap<>();
    /**
     * Holds the uptime in milliseconds at which each tracked view was first reported visible. A
     * view is here only while it is tracked and visible.
     */
    private final Map<View, Long> visibleSince = new WeakHashMap<>();
    private final VisibilityTracker visibilityTracker;
    private final VisibilityTracker.VisibilityCalculator calculator = new VisibilityTracker.VisibilityCalculator();
    private final Handler handler = new Handler();
    private boolean active;

    /**
     * Runs every 250 ms while any view is visible. It records an impression for each view whose
     * time visible has reached its response's minimum, then untracks that view, so one addView
     * gives at most one impression. While inactive it records nothing but keeps polling.
     */
    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            // Views are collected first and removed after the loop, because removing them from
            // visibleSince while iterating over it would throw ConcurrentModificationException.
            List<View> recorded = new ArrayList<>();
            for (Map.Entry<View, Long> entry : visibleSince.entrySet()) {
                NativeResponse response = responses.get(entry.getKey());
                if (response != null && active
                        && calculator.isDwellSatisfied(entry.getValue(), response.getImpressionMinTimeViewed())) {
                    response.recordImpression(entry.getKey());
                    recorded.add(entry.getKey());
                }
            }
            for (View view : recorded) {
                removeView(view);
            }
            // Polling stops when no view is visible. The visibility listener posts the checker
            // again when one appears.
            if (!visibleSince.isEmpty()) {
                handler.postDelayed(this, 250);
            }
        }
    };

    public ImpressionTracker(Context context) {
        visibilityTracker = new VisibilityTracker(context);
        visibilityTracker.setListener((visibleViews, invisibleViews) -> {
            for (View view : visibleViews) {
                // Only the first visible report sets the time, so repeated reports do not restart
                // the clock. Views without a response are ignored.
                if (responses.containsKey(view) && !visibleSince.containsKey(view)) {
                    visibleSince.put(view, SystemClock.uptimeMillis());
                }
            }
            for (View view : invisibleViews) {
                visibleSince.remove(view);
            }
            // The pending checker is cleared before posting, so at most one checker is queued at a
            // time.
            handler.removeCallbacks(checker);
            if (!visibleSince.isEmpty()) {
                handler.postDelayed(checker, 250);
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void addView(View view, NativeResponse response) {
        // Identity comparison: re-adding the same response to the same view keeps its running
        // visible time.
        if (responses.get(view) == response) {
            return;
        }
        // A different response on this view drops the old state, so the dwell time starts over for
        // the new ad.
        removeView(view);
        responses.put(view, response);
        visibilityTracker.trackView(view, response.getImpressionMinPercentageViewed());
    }

    public void removeView(View view) {
        responses.remove(view);
        visibleSince.remove(view);
        visibilityTracker.untrackView(view);
    }
}
