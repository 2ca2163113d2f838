/*
 * Hears the result of an ad source's load (IAdSource.doLoadWork): an ad, or why there is none.
 */
package com.zaldenix.sdk.nativeads;

public interface NativeNetworkListener {
    void onNativeLoad(NativeResponse nativeResponse);

    void onNativeFail(NativeErrorCode errorCode);
}
