/*
 * Eager singleton that gives the welcome-screen background drawable. getChannelResourceId returns
 * the same default drawable on every call.
 */
package com.zaldenix.voaseries.data.mem;

import com.zaldenix.voaseries.R;

/**
 * 推广渠道：欢迎页底图随渠道而定，没有专门底图的渠道用默认底图。
 */
public final class PromotionChannelHelper {

    private static final PromotionChannelHelper sInstance = new PromotionChannelHelper();

    public static PromotionChannelHelper getInstance() {
        return sInstance;
    }

    private PromotionChannelHelper() {
    }

    public int getChannelResourceId() {
        return R.drawable.welcome_base;
    }
}
