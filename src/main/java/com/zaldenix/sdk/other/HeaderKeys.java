/*
 * Names of the ad response's header values and extras (HttpResponse.getHeaderValue,
 * NativeResponse's extras).
 */
package com.zaldenix.sdk.other;

public enum HeaderKeys {
    COST_TYPE("costType");

    private final String key;

    HeaderKeys(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
