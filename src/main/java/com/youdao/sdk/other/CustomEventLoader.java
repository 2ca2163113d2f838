/*
 * Creates the custom native event class named in a response header and starts its load, passing
 * the response body along as a server extra and the caller's extras, listener and tag through
 * unchanged.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.CustomEventNative;
import com.youdao.sdk.nativeads.NativeErrorCode;

import java.util.HashMap;
import java.util.Map;

public final class CustomEventLoader {
    public static void loadNativeAd(final Context context, final Map<String, Object> localExtras,
                                    final HttpResponse response,
                                    final CustomEventNative.CustomEventNativeListener customEventNativeListener, String tag) {

        String customEventNativeName = response.getHeader(HttpHeader.CUSTOM_EVENT_NAME);

        CustomEventNative customEventNative;
        // Any exception from the factory, whatever its cause, is reported as
        // NATIVE_ADAPTER_NOT_FOUND and the method returns, so the listener gets exactly one
        // failure and no load is started.
        try {
            customEventNative = CustomEventNativeFactory.createNative(customEventNativeName);
        } catch (Exception e) {
            YouDaoLog.w("Failed to load Custom Event Native class: " + customEventNativeName);
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return;
        }

        Map<String, String> serverExtras = new HashMap<String, String>();
        // The whole response body travels as a single string under "response_body_key"; it is the
        // only server extra.
        serverExtras.put("response_body_key", ResponseUtils.readBodyAsString(response));

        customEventNative.loadNativeAd(context, customEventNativeListener, localExtras, serverExtras, tag);
    }
}
