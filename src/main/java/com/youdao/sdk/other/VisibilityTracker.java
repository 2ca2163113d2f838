/*
 * Reports which tracked views are visible enough, driven by drawing of the Activity's window. A
 * pre-draw listener on the decor view calls scheduleVisibilityCheck, which keeps at most one
 * VisibilityChecker posted, 100 ms ahead. The checker splits every tracked view into visible or
 * invisible by that view's own minimum percentage and passes both lists to the listener on each
 * run, changed or not. trackView adds or refreshes views and, every 50 calls, drops those not
 * refreshed in the last 50.
 */
package com.youdao.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.youdao.sdk.common.logging.YouDaoLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityTracker {
    private static final int VISIBILITY_THROTTLE_MILLIS = 100;
    /**
     * Weak-keyed in the short constructor, so views nothing else references drop out without
     * untrackView.
     */
    public final Map<View, TrackedViewState> trackedViews;
    public final WeakReference<View> rootView;
    public final Handler handler;
    public final VisibilityChecker checker;
    public final VisibilityCalculator calculator;
    /**
     * Reused buffer: stale views are gathered first and removed afterwards, since removing from
     * the map while iterating its entry set would throw ConcurrentModificationException.
     */
    public final ArrayList<View> staleViews;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public VisibilityListener listener;
    /**
     * True while a check is posted and not yet run; the checker clears it first, so draws during a
     * run can post the next check.
     */
    public boolean scheduled;
    /**
     * Counts trackView calls; it is the clock for staleness, not time.
     */
    public long eventCounter = 0;


    public VisibilityTracker(final Context context) {
        // The no-argument Handler uses the looper of the constructing thread, which is where
        // checks will run.
        this(context, new WeakHashMap<View, TrackedViewState>(10),
                new VisibilityCalculator(),
                new Handler());
    }

    public VisibilityTracker(final Context context, final Map<View, TrackedViewState> trackedViews,
                      final VisibilityCalculator calculator,
                      final Handler handler) {
        this.trackedViews = trackedViews;
        this.calculator = calculator;
        this.handler = handler;

        this.checker = new VisibilityChecker();
        this.staleViews = new ArrayList<View>(50);

        // The context must be an Activity or this cast throws; only a weak reference to its decor
        // view is kept.
        final View activityContentsView = ((Activity) context).getWindow().getDecorView();
        this.rootView = new WeakReference<View>(activityContentsView);

        final ViewTreeObserver viewTreeObserver = activityContentsView.getViewTreeObserver();
        // With a dead observer no listener is added, so checks run only when trackView schedules
        // them for a new view.
        if (!viewTreeObserver.isAlive()) {
            YouDaoLog.w("Visibility Tracker was unable to track views because the root view tree observer was not alive");
        } else {
            this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleVisibilityCheck();
                    return true;
                }
            };
            viewTreeObserver.addOnPreDrawListener(this.preDrawListener);
        }
    }

    public void setListener(final VisibilityListener visibilityListener) {
        this.listener = visibilityListener;
    }

    public void destroy() {
        clearAll();

        final View rootView = this.rootView.get();
        if (rootView != null && this.preDrawListener != null) {
            final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this.preDrawListener);
            }
            this.preDrawListener = null;
        }
        listener = null;
    }

    public void scheduleVisibilityCheck() {
        // Example: ten pre-draw calls within 100 ms post one check; the other nine return here.
        if (this.scheduled) {
            return;
        }

        this.scheduled = true;
        this.handler.postDelayed(this.checker, VISIBILITY_THROTTLE_MILLIS);
    }

    public void trackView(final View view, final int minimumPercentageVisible) {
        TrackedViewState trackedViewState = this.trackedViews.get(view);
        // Only a newly added view triggers a check; re-tracking just updates percent and lastSeen.
        if (trackedViewState == null) {
            trackedViewState = new TrackedViewState();
            this.trackedViews.put(view, trackedViewState);
            this.scheduleVisibilityCheck();
        }

        trackedViewState.percent = minimumPercentageVisible;
        trackedViewState.lastSeen = this.eventCounter++;

        // Example: the 100th call moves eventCounter to 100 and removes views whose lastSeen is
        // below 50, those not re-tracked during the last 50 calls; the pass at 50 uses a threshold
        // of 0 and removes nothing.
        if (this.eventCounter % 50 == 0) {
            removeStaleViews(this.eventCounter - 50);
        }
    }

    public final void removeStaleViews(final long oldestVisibleTimestamp) {
        for (final Map.Entry<View, TrackedViewState> currentViewEntry : this.trackedViews.entrySet()) {
            if (currentViewEntry.getValue().lastSeen < oldestVisibleTimestamp) {
                this.staleViews.add(currentViewEntry.getKey());
            }
        }

        for (final View view : this.staleViews) {
            untrackView(view);
        }
        this.staleViews.clear();
    }

    public void untrackView(final View view) {
        this.trackedViews.remove(view);
    }

    public void clearAll() {
        this.trackedViews.clear();
        this.handler.removeMessages(0); // posted runnables have what == 0, so this also drops a pending check
        // Reset so the next draw or new view can post a fresh check.
        this.scheduled = false;
    }

    public class VisibilityChecker implements Runnable {
        public final ArrayList<View> invisibleViews;
        public final ArrayList<View> visibleViews;

        public VisibilityChecker() {
            this.invisibleViews = new ArrayList<View>();
            this.visibleViews = new ArrayList<View>();
        }

        @Override
        public void run() {
            // Cleared before the scan so a draw during the listener callback schedules another
            // check.
            scheduled = false;

            for (final Map.Entry<View, TrackedViewState> entry : trackedViews.entrySet()) {
                final View view = entry.getKey();
                final int minPercent = entry.getValue().percent;

                if (calculator.isVisibleEnough(view, minPercent)) {
                    this.visibleViews.add(view);
                } else {
                    this.invisibleViews.add(view);
                }
            }

            // The same list objects are cleared right after the callback, so a listener that keeps
            // them must copy them.
            if (listener != null) {
                listener.onVisibilityChanged(this.visibleViews, this.invisibleViews);
            }

            this.visibleViews.clear();
            this.invisibleViews.clear();
        }
    }

    /**
     * Listener interface for view visibility. <code>onVisibilityChanged()</code> notifies the
     * SDK integrator which views should be visible and invisible.
     */
    public interface VisibilityListener {
        /**
         * A callback notifying which tracked views are visible on the screen
         * and which are not, in respect to the minimum percentage of the view
         * area exposed to the user.
         *
         * @param visibleViews a {@link List} of views that should be visible
         * @param invisibleViews a {@link List} of views that should be invisible
         */
        void onVisibilityChanged(final List<View> visibleViews, final List<View> invisibleViews);
    }

    public static class VisibilityCalculator {
        public final Rect visibleRect = new Rect();

        /**
         * Compares without division: visible area times 100 against minPercent times total area.
         * Example: a 200x100 view with a 200x30 visible rect gives 600,000, which fails minPercent
         * 50 (1,000,000) and passes 30 (600,000). The shared visibleRect is overwritten on each
         * call.
         */
        public boolean isVisibleEnough(final View view, final int minPercent) {
            if (view == null ||
                    view.getVisibility() != View.VISIBLE ||
                    view.getParent() == null) {
                return false;
            }

            final boolean gotRect = view.getGlobalVisibleRect(this.visibleRect);
            if (!gotRect) {
                return false;
            }

            final long visibleViewArea = (long) this.visibleRect.height() * this.visibleRect.width();
            final long totalViewArea = (long) view.getHeight() * view.getWidth();

            if (totalViewArea <= 0) {
                return false;
            }

            return 100 * visibleViewArea >= (long) minPercent * totalViewArea;
        }

        /**
         * True once at least minDwellTime ms of uptime have passed since lastSeen, which must be a
         * SystemClock.uptimeMillis value; example: lastSeen 1000, now 1600, minimum 500 gives 600
         * >= 500.
         */
        public boolean isDwellSatisfied(final long lastSeen, final int minDwellTime) {
            final long duration = SystemClock.uptimeMillis() - lastSeen;
            return duration >= minDwellTime;
        }
    }

    /**
     * percent is the view's minimum visible percentage; lastSeen is the eventCounter value at its
     * latest trackView call.
     */
    public static class TrackedViewState {
        public int percent;
        public long lastSeen;
    }
}
