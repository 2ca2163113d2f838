/*
 * Builds an ad source that mixes a Youdao native source with a second native source backed by
 * DataManager's client. The stream types given at construction are handed to the mixed source, and
 * a new MixNative is created each time buildAdSource runs.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.youdao.sdk.nativeads.RequestParameters;
import com.zaldenix.sdk.data.iyu.IyuNative;
import com.zaldenix.sdk.data.youdao.YDNative;
import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.voaseries.data.DataManager;

/**
 * 信息流广告由有道和自营两个来源轮流提供，顺序由服务端下发的 streamTypes 决定。
 */
final class ContentMixStrategy extends ContentAdStrategy {

    /**
     * The array given to the constructor is kept as is, not copied. Every MixNative built later
     * receives this same array.
     */
    private final int[] mStreamTypes;

    ContentMixStrategy(GridLayoutManager.SpanSizeLookup spanChecker, int start, int interval, int[] streamTypes) {
        super(spanChecker, start, interval);
        mStreamTypes = streamTypes;
    }

    @Override
    IAdSource buildAdSource(Context context) {
        MixNative mixNative = new MixNative(
                new YDNative(context, "YOUR_YOUDAO_SLOT_ID", new RequestParameters.Builder().build()),
                new IyuNative(context, "217", DataManager.getInstance().getClient()));
        mixNative.setStreamSource(mStreamTypes);
        return mixNative;
    }
}
