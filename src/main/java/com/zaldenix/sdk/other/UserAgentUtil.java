/*
 * Fires HTTP requests at ad tracking URLs and logs whether each one succeeded, and also keeps one
 * cached browser user-agent string. Each hit method checks its arguments and builds a listener
 * that counts a request as a success only for status 200 with a body that can be decoded. It then
 * posts a runnable to the main thread's Handler, which passes a DownloadTask and URL to
 * ExecutorHolder. The variants that take parameters first join the map into a query string with
 * concatenateParams. The clearing variant also empties the BrandTrackerMgr impression cache after
 * a success.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zaldenix.sdk.nativeads.BrandTrackerMgr;

import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

/**
 * 上报广告
 */

public class UserAgentUtil {


    /**
     * Returns without doing anything when either argument is null; context is only checked, never
     * otherwise used here. Every endpoint gets its own DownloadTask, but all of them share the one
     * listener built below.
     */
    public static void hitAll(final Iterable<String> trackingEndpoints, final Context context) {
        if (trackingEndpoints == null || context == null) {
            return;
        }
        final DownloadTask.DownloadTaskListener taskListener = new DownloadTask.DownloadTaskListener() {
            @Override
            public void onTaskFinished(String url, HttpResponse body) {
                // A 200 response whose body fetchBody cannot decode still counts as a failure, so
                // success needs both the status and a readable body.
                if (body != null && body.getResponseCode() == 200) {
                    String res = fetchBody(body);
                    if (res != null) {
                        Timber.i("Successfully hit tracking endpoint: %s", url);
                    } else {
                        Timber.w("Failed to hit tracking endpoint: %s", url);
                    }
                } else {
                    Timber.i("Failed to hit tracking endpoint: %s", url);
                }
            }
        };

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The iterable is walked only when the posted runnable runs, not when hitAll is
                // called, so any change made to it before then is seen.
                Iterator<String> it = trackingEndpoints.iterator();
                while (it.hasNext()) {
                    String trackingEndpoint = it.next();
                    // A malformed URL or a failure to schedule is caught for that endpoint alone;
                    // the loop goes on with the rest.
                    try {
                        Timber.i("url : %s", trackingEndpoint);
                        ExecutorHolder.executeTask(new DownloadTask(taskListener), new URL(trackingEndpoint));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("Failed to hit tracking endpoint: %s", trackingEndpoint);
                    }
                }
            }
        };

        // Posting defers all the work even when the caller is already on the main thread, so
        // hitAll returns before any request is scheduled.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    public static void hit(String url, Context context) {
        // A null url becomes a one-element list holding null; new URL then throws inside the loop,
        // and that endpoint is logged as failed.
        hitAll(Arrays.asList(url), context);
    }

    /**
     * Sends one request to endpoint with a query built from paramsMap; a null or empty map gives a
     * null query, which is passed on unchanged.
     */
    public static void hitWithParams(final String endpoint, final Context context, final Map<String, String> paramsMap) {
        if (endpoint == null || context == null) {
            return;
        }

        final DownloadTask.DownloadTaskListener listener = new DownloadTask.DownloadTaskListener() {
            @Override
            public void onTaskFinished(String url, HttpResponse response) {
                if (response != null && response.getResponseCode() == 200) {
                    String res = fetchBody(response);
                    if (res != null) {
                        Timber.i("Successfully hit tracking endpoint: %s", url);
                    } else {
                        Timber.w("Failed to hit tracking endpoint: %s", url);
                    }
                } else {
                    Timber.w("Failed to hit tracking endpoint: %s", url);
                }
            }
        };

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The map is read here, on the main thread when the runnable runs, not at call
                    // time.
                    String query = concatenateParams(paramsMap);
                    ExecutorHolder.executeTask(new DownloadTask(listener), new URL(endpoint), query);
                } catch (Exception e) {
                    Timber.w("Failed to hit tracking endpoint: %s", endpoint);
                }
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /**
     * Follows the same flow as hitWithParams, but clears the brand impression cache in the success
     * branch only, so cached impressions survive any failed or undecodable response.
     */
    public static void hitWithParamsAndClearImpressions(final String endpoint, final Context context, final Map<String, String> params) {
        if (endpoint == null || context == null) {
            return;
        }

        final DownloadTask.DownloadTaskListener listener = new DownloadTask.DownloadTaskListener() {
            @Override
            public void onTaskFinished(String url, HttpResponse response) {
                if (response != null && response.getResponseCode() == 200) {
                    String res = fetchBody(response);
                    if (res != null) {
                        BrandTrackerMgr.getInstance().clearImpressionCache(context);
                        Timber.i("Successfully hit tracking endpoint: %s", url);
                    } else {
                        Timber.w("Failed to hit tracking endpoint: %s", url);
                    }
                } else {
                    Timber.w("Failed to hit tracking endpoint: %s", url);
                }
            }
        };

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    String query = concatenateParams(params);
                    ExecutorHolder.executeTask(new DownloadTask(listener), new URL(endpoint), query);
                } catch (Exception e) {
                    Timber.e("Failed to hit tracking endpoint: %s", endpoint);
                    Timber.e(e);
                }
            }
        };

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /**
     * Builds "key=value" pairs joined by '&', encoding only the values with Uri.encode; keys go in
     * as they are. Entries with a null key or value are skipped. Example: {a="x y", b=null} gives
     * "a=x%20y". The order follows the map's iteration order. A null or empty map returns null,
     * but a map whose entries were all skipped returns an empty string.
     */
    private static String concatenateParams(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return null;
        }

        Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while(it.hasNext()){
            Map.Entry<String, String> param = it.next();
            String key = param.getKey();
            String value = param.getValue();
            if(key != null && value != null) {
                sb.append(key + "=" + Uri.encode(value) + "&");
            }
        }

        String encodedParams = sb.toString();
        // Strips the trailing '&' the loop leaves behind; the guard keeps substring from being
        // called on an empty string, where length - 1 would be -1.
        if(!TextUtils.isEmpty(encodedParams)){
            encodedParams = encodedParams.substring(0, encodedParams.length() - 1);
        }

        return encodedParams;
    }

    /**
     * Null until setUserAgent stores a value; reads and writes both go through class-synchronized
     * methods.
     */
    private static String sUserAgent;

    public synchronized static String getUserAgent() {
        return sUserAgent;
    }

    /**
     * Once a non-empty value is stored, later calls return at once. It reads the default agent
     * from a newly created WebView. If that throws, a fixed fallback string is stored instead, so
     * later calls do not try again.
     */
    public synchronized static void setUserAgent(final Context context) {
        Timber.i("current user agent : %s", sUserAgent);
        if (!TextUtils.isEmpty(sUserAgent)) {
            return;
        }
        try {
            WebView webView = new WebView(context);
            sUserAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        } catch (Exception e) {
            Timber.e(e);
            sUserAgent = "Mozilla/4.0";
        } finally {
            Timber.i("set User Agent result : %s", sUserAgent);
        }
    }

    /**
     * Returns the response from an HTTP GET or POST request into a String.
     * Returns null in the case of error.
     */
    public static String fetchBody(final HttpResponse response) {
        // A null body array makes the String constructor throw; the empty catch swallows that,
        // like any decoding error, and null is returned.
        String body = null;
        if (response == null) {
            return null;
        }
        try {
            body = new String(response.getBody(), "UTF-8");
        } catch (Exception e) {
        }
        return body;
    }

}
