/*
 * Adapts the YouDao native ad SDK to the IAdSource interface. The constructor creates a
 * YouDaoNative bound to an internal network listener, and doLoadWork sends the stored
 * RequestParameters. A loaded YouDao response is wrapped in a YDNativeAd and then a NativeResponse
 * before it goes to the registered NativeNetworkListener. Every failure is reported as
 * UNSPECIFIED. The network listener must be set before a result arrives, or that result is
 * dropped.
 */
package com.zaldenix.sdk.data.youdao;

import android.content.Context;
import android.view.View;

import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeEventListener;
import com.zaldenix.sdk.nativeads.NativeMultiAdRenderer;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNative;

import timber.log.Timber;

public class YDNative implements IAdSource {
    private NativeNetworkListener mListener;
    private Context mContext;
    private YouDaoNative mYouDaoNative;
    private RequestParameters mRequestParameters;
    /**
     * One shared no-op listener is handed to every NativeResponse built here, so impression and
     * click callbacks sent to it go nowhere.
     */
    private static final NativeEventListener EMPTY_EVENT_LISTENER = new NativeEventListener() {
        @Override
        public void onNativeImpression(View nativeView, NativeResponse nativeResponse) {}
        @Override
        public void onNativeClick(View nativeView, NativeResponse nativeResponse) {}
    };
    public YDNative(Context ctx, String ASId, RequestParameters params) {
        mContext = ctx;
        mRequestParameters = params;
        // mYDNNListener is declared lower down, but instance field initializers run before the
        // constructor body, so it is already non-null here.
        mYouDaoNative = new YouDaoNative(ctx, ASId, mYDNNListener);
    }

    /**
     * The varargs are ignored; each call repeats the request with the parameters captured at
     * construction.
     */
    @Override
    public void doLoadWork(Object... params) {
        mYouDaoNative.makeRequest(mRequestParameters);
    }

    /**
     * This setter and the next two do nothing, so a renderer or event listener passed in is not
     * used.
     */
    @Override
    public void setStreamAd(boolean b) {}

    @Override
    public void setMultiAdRenderer(NativeMultiAdRenderer nativeMultiAdRenderer) {}

    @Override
    public void setNativeEventListener(NativeEventListener nativeEventListener) {}

    @Override
    public void setNativeNetworkListener(NativeNetworkListener nativeNetworkListener) {
        mListener = nativeNetworkListener;
    }

    @Override
    public void destroy() {
        mYouDaoNative.destroy();
    }

    @Override
    public int getLastBrandRequest() {
        // Always 0, whatever requests have run.
        return 0;
    }

    private YouDaoNative.YouDaoNativeNetworkListener mYDNNListener = new YouDaoNative.YouDaoNativeNetworkListener() {

        @Override
        public void onNativeLoad(com.youdao.sdk.nativeads.NativeResponse nativeResponse) {
            Timber.i("onNativeLoad");
            YDNativeAd wrapper = new YDNativeAd(nativeResponse);
            NativeResponse resp = new NativeResponse(mContext, wrapper, EMPTY_EVENT_LISTENER);
            // With no listener registered yet, the wrapped response is built and then discarded.
            if(null != mListener)
                mListener.onNativeLoad(resp);
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            // The YouDao error code is only logged; callers always receive UNSPECIFIED, so they
            // cannot tell failure causes apart.
            Timber.i("onNativeFail! message : %s", nativeErrorCode.toString());
            if(null != mListener)
                mListener.onNativeFail(com.zaldenix.sdk.nativeads.NativeErrorCode.UNSPECIFIED);
        }

    };
}
