/*
 * Sends tracking hits without waiting for or returning results. Each send method builds a callback
 * that only logs: success needs a 200 status and a body readable as UTF-8 text. The request is
 * built inside a Runnable posted to the main looper, so callers on any thread return at once, and
 * URL parsing, parameter encoding and the ExecutorUtils hand-off happen on the main thread.
 * userAgent is filled once by initUserAgent and read through getUserAgent.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youdao.sdk.common.logging.YouDaoLog;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * A helper class for server tracking.
 */
public class TrackingHitter {

    /**
     * Null until initUserAgent stores a value; the two synchronized accessors read and write it
     * under the class lock.
     */
    public static String userAgent = null;

    /**
     * A null iterable sends nothing. The urls are iterated only when the posted Runnable runs, so
     * changes made to the collection before then are seen.
     */
    public static void fireTrackingUrls(final Iterable<String> urls) {
        if (null == urls) {
            return;
        }

        final HttpRequest.HttpRequestCallback requestCallback = new HttpRequest.HttpRequestCallback() {

            @Override
            public void onResponse(final String url, final HttpResponse response) {
                // A missing response or any status other than 200, including other 2xx codes,
                // counts as a failure.
                if (response == null || response.getStatusCode() != 200) {
                    YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                } else {
                    final String bodyString = ResponseUtils.readBodyAsString(response);

                    if (null == bodyString) {
                        YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                    } else {
                        YouDaoLog.d("Successfully hit tracking endpoint: " + url);
                    }
                }
            }
        };

        Runnable posRunnable = new Runnable() {
            @Override
            public void run() {
                for (final String url : urls) {
                    // Each URL gets its own request and try block, so a malformed or null URL
                    // string is logged and the rest are still sent.
                    try {
                        HttpRequest httpRequest = new HttpRequest(requestCallback);
                        ExecutorUtils.executeOnMainThread(httpRequest, new URL(url));
                    } catch (Exception e) {
                        YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                    }
                }
            }
        };

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(posRunnable);
    }

    /**
     * Sends one URL with params encoded by ParamEncoder into a string passed beside it; a null url
     * sends nothing, and an encoding failure is caught and logged the same way as a bad URL.
     */
    public static void postTrackingUrl(final String url, final Map<String, String> params) {
        if (null == url) {
            return;
        }

        final HttpRequest.HttpRequestCallback requestCallback = new HttpRequest.HttpRequestCallback() {

            @Override
            public void onResponse(final String url, final HttpResponse response) {
                if (response == null || response.getStatusCode() != 200) {
                    YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                } else {
                    final String bodyString = ResponseUtils.readBodyAsString(response);

                    if (null == bodyString) {
                        YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                    } else {
                        YouDaoLog.d("Successfully hit tracking endpoint: " + url);
                    }
                }
            }
        };

        Runnable posRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String paramsString = ParamEncoder.encodeParams(params);
                    HttpRequest httpRequest = new HttpRequest(requestCallback);
                    ExecutorUtils.executeOnMainThread(httpRequest, new URL(url), paramsString);
                } catch (Exception e) {
                    YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                }
            }
        };

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(posRunnable);
    }

    /**
     * Wraps one URL in a list; a null url is not filtered here, so it reaches the per-URL catch
     * and is logged.
     */
    public static void fireTrackingUrl(final String url) {
        fireTrackingUrls(Arrays.asList(url));
    }

    /**
     * Takes the same steps as postTrackingUrl: a null url returns at once, and params are encoded
     * on the main thread and sent beside the URL.
     */
    public static void fireTrackingUrlWithParams(final String url, final Map<String, String> params) {
        if (null == url) {
            return;
        }

        final HttpRequest.HttpRequestCallback requestCallback = new HttpRequest.HttpRequestCallback() {

            @Override
            public void onResponse(final String url, final HttpResponse response) {
                if (response == null || response.getStatusCode() != 200) {
                    YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                } else {
                    final String bodyString = ResponseUtils.readBodyAsString(response);

                    if (null == bodyString) {
                        YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                    } else {
                        YouDaoLog.d("Successfully hit tracking endpoint: " + url);
                    }
                }
            }
        };

        Runnable posRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String paramsString = ParamEncoder.encodeParams(params);
                    HttpRequest httpRequest = new HttpRequest(requestCallback);
                    ExecutorUtils.executeOnMainThread(httpRequest, new URL(url), paramsString);
                } catch (Exception e) {
                    YouDaoLog.d("Failed to hit tracking endpoint: " + url);
                }
            }
        };

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(posRunnable);
    }

    public static synchronized String getUserAgent() {
        return userAgent;
    }

    /**
     * Fills userAgent only when it is null or empty, so later calls do nothing. A throwaway
     * WebView supplies the default user agent string and is destroyed at once; any exception while
     * creating or querying it stores the fixed fallback Mozilla/4.0.
     */
    public static synchronized void initUserAgent(Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                WebView webView = new WebView(context);
                WebSettings settings = webView.getSettings();
                userAgent = settings.getUserAgentString();
                webView.destroy();
            } catch (Exception exp) {
                userAgent = "Mozilla/4.0";
            }
        }
    }


}
