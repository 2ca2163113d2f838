/*
 * Decides when an ad view counts as seen and records that impression once. VisibilityTracker
 * reports which tracked views are on screen: visible views with a known response get a pending
 * entry, and hidden views lose theirs. A checker then runs every 250 while entries remain and
 * records each view shown for at least the ad's minimum time. A recorded view is dropped from both
 * maps and from VisibilityTracker. Both maps are weak-keyed by View, so views no longer referenced
 * elsewhere leave them on their own.
 */
package com.zaldenix.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.youdao.sdk.other.VisibilityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ImpressionTracker {
    private final Map<View, NativeResponse> viewResponses;
    private final Map<View, ObjectWrapper<NativeResponse>> pendingImpressions;
    private final VisibilityTracker.VisibilityCalculator visibilityTimer;
    private final Handler handler;
    private final ImpressionChecker impressionChecker;
    private VisibilityTracker.VisibilityListener visibilityListener;
    private final VisibilityTracker mVisibilityTracker;

    public boolean isRealImpressionEnabled() {
        return realImpressionEnabled;
    }

    public void setRealImpressionEnabled(boolean realImpressionEnabled) {
        this.realImpressionEnabled = realImpressionEnabled;
    }

    /**
     * ImpressionChecker reads this on every run, so a change also applies to views that are
     * already pending.
     */
    private boolean realImpressionEnabled;

    public ImpressionTracker(final Context context) {
        this(new WeakHashMap<View, NativeResponse>(),
                new WeakHashMap<View, ObjectWrapper<NativeResponse>>(), new VisibilityTracker.VisibilityCalculator(),
                new VisibilityTracker(context), new Handler());
    }

    /**
     * The maps, timer, tracker and Handler come in as arguments; the public constructor passes
     * fresh ones.
     */
    ImpressionTracker(Map<View, NativeResponse> viewResponses,
                      Map<View, ObjectWrapper<NativeResponse>> pendingImpressions,
                      VisibilityTracker.VisibilityCalculator visibilityTimer,
                      VisibilityTracker visibilityTracker,
                      Handler handler) {
        this.viewResponses = viewResponses;
        this.pendingImpressions = pendingImpressions;
        this.visibilityTimer = visibilityTimer;
        mVisibilityTracker = visibilityTracker;
        visibilityListener = new VisibilityTracker.VisibilityListener() {
            @Override
            public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                ObjectWrapper<NativeResponse> pendingAd;
                NativeResponse nativeResponse;
                for (final View view : visibleViews) {
                    nativeResponse = viewResponses.get(view);
                    // A visible view with no stored response is no longer tracked at all.
                    if (nativeResponse == null) {
                        removeView(view);
                        continue;
                    }
                    pendingAd = pendingImpressions.get(view);
                    // A new view, or one now showing a different response, gets a fresh wrapper. A
                    // view that stays visible with the same response keeps its wrapper, so its
                    // createdTimestamp, the start of the time check, is not reset.
                    if (pendingAd == null || !nativeResponse.equals(pendingAd.instance)) {
                        pendingImpressions.put(view, new ObjectWrapper(nativeResponse));
                    }
                }
                for (final View view : invisibleViews) {
                    // Hiding a view discards its progress, so the time check starts over when it
                    // reappears.
                    pendingImpressions.remove(view);
                }
                scheduleCheck();
            }
        };
        mVisibilityTracker.setListener(visibilityListener);
        this.handler = handler;
        impressionChecker = new ImpressionChecker();
    }

    public void trackView(final View view, final NativeResponse response) {
        // This is an identity comparison: passing the same response object for the same view again
        // does nothing, which keeps any time already counted.
        if (viewResponses.get(view) == response) {
            return;
        }
        //Sometimes view will be reused to display other ad
        removeView(view);
        // A response that has already recorded an impression, or is destroyed, is not tracked. The
        // view is still unbound from its previous response above.
        if (!response.getRecordedImpression() &&
                !response.isDestroyed()) {
            viewResponses.put(view, response);
            mVisibilityTracker.trackView(view, response.getImpressionMinPercentageViewed());
        }
    }

    public void removeView(final View view) {
        viewResponses.remove(view);
        removePendingImpression(view);
        mVisibilityTracker.untrackView(view);
    }

    void clearAll() {
        viewResponses.clear();
        pendingImpressions.clear();
        mVisibilityTracker.clearAll();
        // Posted runnables carry message code 0, so this also cancels a queued ImpressionChecker
        // run.
        handler.removeMessages(0);
    }

    public void destroy() {
        clearAll();
        mVisibilityTracker.destroy();
        visibilityListener = null;
    }

    void scheduleCheck() {
        // Only one checker run is queued at a time; more visibility changes before it fires add no
        // further runs.
        if (!handler.hasMessages(0)) {
            handler.postDelayed(impressionChecker, 250);
        }
    }

    class ImpressionChecker implements Runnable {
        /**
         * Views are collected here and removed after the loop, because removeView changes
         * pendingImpressions while it is being iterated.
         */
        private final ArrayList<View> recordedViews = new ArrayList<>();

        @Override
        public void run() {
            for (final Map.Entry<View, ObjectWrapper<NativeResponse>> entry : pendingImpressions.entrySet()) {
                final View view = entry.getKey();
                final ObjectWrapper<NativeResponse> wrapper = entry.getValue();
                // Compares the wrapper's start time with the ad's minimum viewing time. Views that
                // are not yet due stay pending for the next run.
                if (visibilityTimer.isDwellSatisfied(wrapper.createdTimestamp,
                        wrapper.instance.getImpressionMinTimeViewed())) {
                    if (ImpressionTracker.this.isRealImpressionEnabled()) {
                        wrapper.instance.realRecordImpression(view);
                    }else {
                        wrapper.instance.recordImpression_stream(view);
                    }
                    recordedViews.add(view);
                }

            }
            for (final View view : recordedViews) {
                // Stop tracking views whose impression has been recorded.
                removeView(view);
            }
            recordedViews.clear();
            // Re-posts only while something is still pending; otherwise checks stop until the next
            // visibility change.
            if (!pendingImpressions.isEmpty()) {
                scheduleCheck();
            }
        }
    }

    private void removePendingImpression(View view) {
        pendingImpressions.remove(view);
    }
}
