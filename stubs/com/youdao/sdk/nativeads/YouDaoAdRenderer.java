/*
 * Stand-in for the Youdao ad SDK's renderer contract: make an ad view, then fill it from an ad.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface YouDaoAdRenderer<T> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T ad);
}
