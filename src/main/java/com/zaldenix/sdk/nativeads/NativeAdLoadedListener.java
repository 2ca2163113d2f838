package com.zaldenix.sdk.nativeads;

/*
 * The interface definition of a callback to be invoked when an ad has been loaded.
 * Create an instance of this interface if you require custom logic when an ad loads.
 */

public interface NativeAdLoadedListener {
    /**
     * Called after one ad finish loading.
     */
    public void onAdLoaded(int position);

    /**
     * Called after one ad load fail.
     */
    void onAdFailed(NativeErrorCode errorCode);
    /*
         * Called when an ad is removed from an ad stream.
         */
    void onAdRemoved(final int position);
}
