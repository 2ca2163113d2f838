/*
 * Supplies the positions of ads in a list to NativeRecyclerAdapter.
 */
package com.zaldenix.sdk.nativeads;

interface PositioningSource {
    interface PositioningListener {
        void onLoad(NativeAdPositioning.ClientPositioning positioning);
    }

    void position(PositioningListener listener);
}
