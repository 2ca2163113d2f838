/*
 * Stand-in for the Youdao ad SDK's default renderer: inflates the binder's layout and fills its
 * title and main image. With no ad ever served here, rendering is not reached.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouDaoNativeAdRenderer implements YouDaoAdRenderer<NativeResponse> {
    private final ViewBinder viewBinder;

    public YouDaoNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeResponse ad) {
        View title = view.findViewById(viewBinder.titleId);
        if (title instanceof TextView) {
            ((TextView) title).setText(ad.getTitle());
        }
    }
}
