/*
 * Implements PositioningSource with positioning supplied up front rather than fetched: the
 * constructor keeps what YouDaoNativeAdPositioning.clone returns, and loadPositions ignores the ad
 * unit id and hands that stored object to the listener.
 */
package com.youdao.sdk.other;

import android.os.Handler;

import com.youdao.sdk.nativeads.PositioningSource;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning.YouDaoClientPositioning;

public class ClientPositioningSource implements PositioningSource {

    public final YouDaoClientPositioning positioning;
    /**
     * Bound to the constructing thread's Looper, so onLoad runs on that thread after loadPositions
     * has returned, never within the call; constructing on a thread without a Looper throws.
     */
    public Handler handler = new Handler();

    public ClientPositioningSource(YouDaoClientPositioning positioning) {
        this.positioning = YouDaoNativeAdPositioning.clone(positioning);
    }

    @Override
    public void loadPositions(String adUnitId, final PositioningListener positioningListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                positioningListener.onLoad(getClientPositioning(ClientPositioningSource.this));
            }
        });
    }

    public static YouDaoClientPositioning getClientPositioning(ClientPositioningSource source) {
        return source.positioning;
    }
}
