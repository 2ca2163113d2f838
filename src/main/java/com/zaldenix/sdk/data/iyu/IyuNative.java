/*
 * Loads one native ad with an HTTP GET and reports the result to a NativeNetworkListener on the
 * main thread. doLoadWork builds the URL from BASE and the app id, cancels any call still running,
 * and enqueues a new one. Its callback parses the first array element's data object into an
 * IyuNativeAdInfo, wraps it in an IyuNativeAd and a NativeResponse, and posts onNativeLoad or
 * onNativeFail through mDelivery. mCall holds the single request that doLoadWork and destroy
 * share. The listener is read only when a result is delivered, so with none set the result is
 * dropped.
 */
package com.zaldenix.sdk.data.iyu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeErrorCode;
import com.zaldenix.sdk.nativeads.NativeEventListener;
import com.zaldenix.sdk.nativeads.NativeMultiAdRenderer;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.sdk.nativeads.NativeResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class IyuNative implements IAdSource {

    private Context mContext;
    private String mAppId;
    private OkHttpClient mHttpClient;
    /**
     * The most recent request. Each doLoadWork replaces it, and destroy cancels it.
     */
    private Call mCall;
    /**
     * Bound to the main looper so that results from OkHttp's background thread reach the listener
     * on the UI thread.
     */
    private Handler mDelivery;
    private NativeNetworkListener mListener;

    private static final String BASE = "http://dev.ads.example/getAdEntryAll.jsp?";
    /**
     * A no-op listener given to every NativeResponse, so impression and click callbacks through it
     * do nothing. Clicks are reported instead by the EventBus post that IyuNativeAd.prepare
     * installs.
     */
    private static final NativeEventListener EMPTY_EVENT_LISTENER = new NativeEventListener() {

        @Override
        public void onNativeImpression(View view, NativeResponse nativeResponse) {

        }

        @Override
        public void onNativeClick(View view, NativeResponse nativeResponse) {

        }

    };

    public IyuNative(Context context, String appId) {
        // Uses an OkHttp client with default settings.
        this(context, appId, new OkHttpClient.Builder().build());
    }

    public IyuNative(Context context, String appId, OkHttpClient okHttpClient) {
        this.mContext = context;
        this.mAppId = appId;
        this.mHttpClient = okHttpClient;
        this.mDelivery = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getLastBrandRequest() {
        return 0;
    }

    /**
     * This setter and the next two ignore their arguments.
     */
    @Override
    public void setStreamAd(boolean b) {

    }

    @Override
    public void setMultiAdRenderer(NativeMultiAdRenderer nativeMultiAdRenderer) {

    }

    @Override
    public void setNativeEventListener(NativeEventListener nativeEventListener) {

    }

    @Override
    public void setNativeNetworkListener(NativeNetworkListener nativeNetworkListener) {

        this.mListener = nativeNetworkListener;
    }

    @Override
    public void destroy() {
        // OkHttp reports a canceled enqueued call through onFailure, so the listener may still
        // receive UNSPECIFIED after destroy.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    @Override
    public void doLoadWork(Object... objects) {

        // The varargs are ignored. For example, appId "42" gives BASE followed by
        // "appId=42&flag=5".
        Request request = new Request.Builder().url(BASE + "appId=" + this.mAppId + "&flag=5").build();

        // A call replaced here may still report UNSPECIFIED through onFailure, alongside the new
        // call's result.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        this.mCall = mHttpClient.newCall(request);
        this.mCall.enqueue(new Callback() {

            // Posts the failure to the main thread and checks the listener when the Runnable runs,
            // not when the failure occurs.
            private void callNativeFailed(final NativeErrorCode errorCode) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onNativeFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

                // Every IOException, including cancellation, is reported as UNSPECIFIED.
                callNativeFailed(NativeErrorCode.UNSPECIFIED);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The HTTP status is not examined. Any body is parsed, and a body that is not JSON
                // of the expected shape ends in INVALID_JSON.
                ResponseBody body = response.body();
                if (body != null) {
                    // The body must be a JSON array whose first element holds an object under
                    // "data". An empty array, a missing "data" key or a non-object value throws
                    // and is caught below.
                    try {

                        String jsonStr = body.string();
                        JsonArray jsonArray = GsonUtils.toJsonArray(jsonStr);
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        JsonObject data = jsonObject.get("data").getAsJsonObject();

                        // The data object is turned back into a string and parsed again into the
                        // typed model.
                        IyuNativeAdInfo adInfo = GsonUtils.toObject(data.toString(), IyuNativeAdInfo.class);
                        IyuNativeAd nativeAd = new IyuNativeAd(adInfo);

                        // The response is built on OkHttp's thread. Only the listener call is
                        // posted to the main thread.
                        final NativeResponse nativeResponse = new NativeResponse(mContext,
                                nativeAd, EMPTY_EVENT_LISTENER);

                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onNativeLoad(nativeResponse);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Logs the exception, then reports it as INVALID_JSON.
                        Timber.e(e);
                        callNativeFailed(NativeErrorCode.INVALID_JSON);
                    }
                } else {
                    callNativeFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
                }

            }
        });
    }
}
