/*
 * Renderer contract: build an empty ad view under a parent, then fill that view from an ad of type
 * T for a given position.
 */
package com.zaldenix.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public  interface IAdRenderer<T> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T nativeAd, int renderPosition);

}
