/*
 * Selection callbacks consulted before an ad loads or shows; each gets the response plus running
 * error and invalid-response counts and answers with an int.
 */
package com.zaldenix.sdk.nativeads;

public interface NativeAdSelectListener {
    /**
     * Called on ad prepare to load
     *
     */
    public int onLoadAdSelect(final NativeResponse nativeResponse, final int errorCount, final int invalidResponseCount);
    public int onShowAdSelect(final NativeResponse nativeResponse, final int errorCount, final int invalidResponseCount);
    /**
     * Given a stream ad dimension count, answers whether retrying should stop.
     */
    public boolean retrySelectStop(int preStreamAdsDimension);
}
