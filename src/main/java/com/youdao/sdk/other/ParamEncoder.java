/*
 * Encodes parameters as a form body: key=value pairs joined by '&', values URL-encoded.
 */
package com.youdao.sdk.other;

import android.net.Uri;

import java.util.Map;

public class ParamEncoder {
    /**
     * A null map gives "". Pairs follow the map's iteration order, and a null value gives "key=".
     * Keys and values are escaped, so {"q":"a b"} gives "q=a%20b" and an '&' inside a value does
     * not split it.
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return sb.toString();
    }
}
