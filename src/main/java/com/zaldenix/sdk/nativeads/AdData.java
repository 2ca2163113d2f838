/*
 * Pairs a renderer with the NativeResponse it should draw; both are fixed at construction and
 * travel together as one value.
 */
package com.zaldenix.sdk.nativeads;

class AdData {
    private final IAdRenderer mAdRenderer;
    private final NativeResponse mNativeResponse;
    
    public AdData(IAdRenderer adRenderer, NativeResponse nativeResponse) {
        mAdRenderer = adRenderer;
        mNativeResponse = nativeResponse;
        
    }
    public IAdRenderer getAdRenderer() {
        return mAdRenderer;
    }
    
    public NativeResponse getNativeResponse() {
        return mNativeResponse;
    }


}
