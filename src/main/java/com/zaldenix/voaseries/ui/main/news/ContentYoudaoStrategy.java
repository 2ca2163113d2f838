/*
 * Keeps all of the ad wrapping from ContentAdStrategy. For each work adapter it supplies a new
 * Youdao native source built with default request parameters.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.youdao.sdk.nativeads.RequestParameters;
import com.zaldenix.sdk.data.youdao.YDNative;
import com.zaldenix.sdk.nativeads.IAdSource;

/**
 * 信息流广告全部来自有道
 */
final class ContentYoudaoStrategy extends ContentAdStrategy {

    ContentYoudaoStrategy(GridLayoutManager.SpanSizeLookup spanChecker, int start, int interval) {
        super(spanChecker, start, interval);
    }

    @Override
    IAdSource buildAdSource(Context context) {
        return new YDNative(context, "YOUR_YOUDAO_SLOT_ID", new RequestParameters.Builder().build());
    }
}
