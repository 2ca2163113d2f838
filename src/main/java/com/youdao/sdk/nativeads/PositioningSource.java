/*
 * Supplies the positions of ads in a list, for an ad unit.
 */
package com.youdao.sdk.nativeads;

public interface PositioningSource {
    interface PositioningListener {
        void onLoad(YouDaoNativeAdPositioning.YouDaoClientPositioning positioning);
    }

    void loadPositions(String adUnitId, PositioningListener listener);
}
