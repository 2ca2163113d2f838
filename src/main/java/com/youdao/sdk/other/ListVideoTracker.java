/*
 * Polls a map of views to list video ads once a second and reports when each view crosses the
 * half-visible mark. A Timer thread posts a message every 1000 ms. The handler then checks every
 * view on its own thread and compares the result with lastVisibility, firing onViewVisible or
 * onViewHidden only when the state changes.
 */
package com.youdao.sdk.other;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.youdao.sdk.listvideo.ListVideoAd;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class ListVideoTracker {

    public final WeakHashMap<View, ListVideoAd> adViews;

    /**
     * Static, so the last known state (1 shown, 0 hidden) is shared by all trackers; weak keys let
     * dropped views leave the map.
     */
    public static WeakHashMap<View, Integer> lastVisibility = new WeakHashMap<>();

    public final Rect visibleRect = new Rect();

    public Handler handler = new Handler();

    public Timer timer;

    public ListVideoListener listener;

    /**
     * A view counts as visible when at least half its area is on screen; example: a 100x200 view
     * with 100x100 showing gives 1,000,000 >= 1,000,000, so exactly half passes. The long casts
     * keep the products from overflowing int.
     */
    public boolean isViewVisible(View view) {
        if (view == null ||
                view.getVisibility() != View.VISIBLE ||
                view.getParent() == null) {
            return false;
        }

        final boolean gotRect = view.getGlobalVisibleRect(visibleRect);
        if (!gotRect) {
            return false;
        }

        final long visibleViewArea = (long) visibleRect.height() * visibleRect.width();
        final long totalViewArea = (long) view.getHeight() * view.getWidth();

        if (totalViewArea <= 0) {
            return false;
        }

        return 100 * visibleViewArea >= 50L * totalViewArea;
    }


    public ListVideoTracker(WeakHashMap<View, ListVideoAd> adViews, ListVideoListener listener) {
        this.adViews = adViews;
        this.listener = listener;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                for (Map.Entry<View, ListVideoAd> viewListVideoAdEntry : ListVideoTracker.this.adViews.entrySet()) {
                    View view = viewListVideoAdEntry.getKey();
                    Integer lastVisible = lastVisibility.get(view);
                    if (lastVisible == null) {
                        // A view never checked before starts at -1, so its first check always
                        // fires exactly one callback.
                        lastVisible = -1;
                    }
                    if (isViewVisible(view)) {
                        if (lastVisible != 1) {
                            lastVisibility.put(view, 1);
                            ListVideoTracker.this.listener.onViewVisible(view, viewListVideoAdEntry.getValue());
                        }
                    } else {
                        if (lastVisible != 0) {
                            lastVisibility.put(view, 0);
                            ListVideoTracker.this.listener.onViewHidden(view, viewListVideoAdEntry.getValue());
                        }
                    }
                }
            }
        };
        // Starts at once with a 1000 ms period; TimerTask runs on the timer thread, so the view
        // work hops to the handler's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage());
            }
        }, 0, 1000);
    }

    public interface ListVideoListener {
        void onViewVisible(View view, ListVideoAd listVideoAd);

        void onViewHidden(View view, ListVideoAd listVideoAd);
    }

}
