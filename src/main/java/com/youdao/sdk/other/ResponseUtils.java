/*
 * Returns a response body decoded as UTF-8, or null when the response is null or reading or
 * decoding throws.
 */
package com.youdao.sdk.other;

public final class ResponseUtils {
    public static String readBodyAsString(final HttpResponse response) {
        String body = null;

        if (null == response) {
            return null;
        }

        try {
            body = new String(response.getBody(), "UTF-8");
        } catch (Exception e) {
            body = null;
        }

        return body;
    }
}
