/*
 * Splits a request URL into the address and the query, which is sent as the POST body.
 */
package com.youdao.sdk.other;

public class UrlUtils {
    public static String getRequestUrl(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static String getRequestBody(String url) {
        int q = url.indexOf('?');
        return q < 0 ? "" : url.substring(q + 1);
    }
}
