/*
 * An HttpRequest whose listener hears the URL and the response.
 */
package com.youdao.sdk.other;

public class HttpRequestTask extends HttpRequest {
    public interface Listener {
        void onResponse(String url, HttpResponse response);
    }

    public HttpRequestTask(final Listener listener) {
        super(listener::onResponse);
    }
}
