/*
 * Gives listeners a private copy of a client positioning, always asynchronously. The Handler post
 * runs onLoad on a later pass of the constructing thread's Looper, not inside the caller's
 * position call.
 */
package com.zaldenix.sdk.nativeads;

import android.os.Handler;

class DelayClientPositioning implements PositioningSource {
    private final NativeAdPositioning.ClientPositioning mClientPositioning;
    private Handler mHandler;

    public DelayClientPositioning(NativeAdPositioning.ClientPositioning clientPositioning){
        mHandler = new Handler();
        // Copied here, so later changes to the caller's builder never reach listeners.
        mClientPositioning = NativeAdPositioning.clone(clientPositioning);
    }

    @Override
    public void position(final PositioningListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(mClientPositioning);
            }
        });
    }
}
