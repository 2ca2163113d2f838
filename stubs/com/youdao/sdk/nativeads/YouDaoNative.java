/*
 * Stand-in for the Youdao ad SDK's native ad loader. It serves no ad: every request ends, on the
 * main thread, in the listener's onNativeFail(EMPTY_AD_RESPONSE), the callers' no-ad path.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class YouDaoNative {
    public interface YouDaoNativeNetworkListener {
        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface YouDaoNativeEventListener {
        void onNativeImpression(View view, NativeResponse response);

        void onNativeClick(View view, NativeResponse response);
    }

    public interface YouDaoConfirmDialogClickListener {
        void onPositiveButtonClick(NativeResponse response);

        void onNegativeButtonClick(NativeResponse response);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private YouDaoNativeNetworkListener listener;

    /**
     * The context and ad unit id are ignored here, while the SDK's loader uses the ad unit id to
     * request ads from its server.
     */
    public YouDaoNative(Context context, String adUnitId, YouDaoNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        makeRequest(null);
    }

    /**
     * The parameters are ignored, and no request is sent: the failure is only posted to the main
     * thread.
     */
    public void makeRequest(RequestParameters parameters) {
        handler.post(() -> {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
