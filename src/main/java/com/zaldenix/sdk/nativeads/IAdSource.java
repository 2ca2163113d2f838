/*
 * Ad loader contract: it takes a renderer and listeners through setters, starts loading from
 * doLoadWork with untyped arguments, and is released by destroy.
 */
package com.zaldenix.sdk.nativeads;

public interface IAdSource {
    void doLoadWork(Object... params);

    void setMultiAdRenderer(NativeMultiAdRenderer multiAdRenderer);

    void setNativeEventListener(NativeEventListener listener);

    void setNativeNetworkListener(NativeNetworkListener listener);

    void setStreamAd(boolean isStreamAd);

    int getLastBrandRequest();

    void destroy();
}
