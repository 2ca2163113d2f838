/*
 * Holds a fixed pairing of a YouDaoAdRenderer with a NativeResponse, exposed both as public final
 * fields and through getters.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.YouDaoAdRenderer;

public class NativeAdBundle {


    public NativeAdBundle(String impressionTrackingUrl, YouDaoAdRenderer render, NativeResponse response) {
        this.renderer = render;
        this.nativeResponse = response;
    }


    public final YouDaoAdRenderer renderer;
    public final NativeResponse nativeResponse;


    public NativeResponse getNativeResponse() {
        return this.nativeResponse;
    }

    public YouDaoAdRenderer getRenderer() {
        return this.renderer;
    }
}
