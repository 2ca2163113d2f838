/*
 * Fetches a URL on the AsyncTask executor: a GET, or a POST of the second argument when there is
 * one. The callback gets the URL and the response (null when the request failed) on the main
 * thread.
 */
package com.youdao.sdk.other;

import android.os.AsyncTask;

import com.youdao.sdk.common.logging.YouDaoLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest extends AsyncTask<Object, Void, HttpResponse> {
    public interface HttpRequestCallback {
        void onResponse(String url, HttpResponse response);
    }

    private final HttpRequestCallback callback;
    /**
     * Set on the worker thread and read in onPostExecute. AsyncTask orders the two, so the
     * callback sees the value.
     */
    private String url;

    public HttpRequest(HttpRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(Object... args) {
        // The first argument must be a URL. Its string is stored before connecting, so the
        // callback can name the URL even when the request fails.
        URL target = (URL) args[0];
        url = target.toString();
        // A second argument, if present, must be a String and makes the request a form-encoded
        // POST. Without one, the request is a GET.
        String body = args.length > 1 ? (String) args[1] : null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) target.openConnection();
            // Connecting and reading each give up after 10 seconds, and a timeout ends in the
            // null-response path.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above read the error stream, which can be null. An empty stream
            // is used instead, so the response always has a body to read.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in, code, conn.getHeaderFields());
        } catch (Exception e) {
            // Any failure, timeouts included, is logged at debug level and reported to the
            // callback as a null response.
            YouDaoLog.d("request failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        // Runs on the main thread. With no callback, the result is dropped.
        if (callback != null) {
            callback.onResponse(url, response);
        }
    }
}
