/*
 * Keeps one active ImpressionTracker per Context, created lazily by getTracker, and a map from
 * each tracked View to its NativeResponse. trackImpression records the pair and adds the view to
 * the tracker unless the response overrides impression tracking. clearTracking creates a tracker
 * if none exists yet.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.view.View;

import com.youdao.sdk.nativeads.NativeResponse;

import java.util.WeakHashMap;

public class NativeAdTracker {

  /**
   * Weak keys let a Context or View and its entry be collected once nothing else holds them.
   */
  public static final WeakHashMap<Context, ImpressionTracker> trackersByContext = new WeakHashMap();
  public static final WeakHashMap<View, NativeResponse> responsesByView = new WeakHashMap();

  public static void clearTracking(Context context, View view)
  {
    getTracker(context).removeView(view);
  }

  public static void trackImpression(Context context, View view, NativeResponse response)
  {
    responsesByView.put(view, response);
    if (!response.isOverridingImpressionTracker())
        getTracker(context).addView(view, response);
    response.prepare_withNoBindClick(view);
  }

  public static ImpressionTracker getTracker(Context context)
  {
    ImpressionTracker tracker = (ImpressionTracker)trackersByContext.get(context);
    if (tracker == null)
    {
      tracker = new ImpressionTracker(context);
      tracker.setActive(true);
      trackersByContext.put(context, tracker);
    }
    return tracker;
  }
}
