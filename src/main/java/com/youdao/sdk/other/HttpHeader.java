/*
 * Names of the ad response's header values (HttpResponse.getHeader).
 */
package com.youdao.sdk.other;

public enum HttpHeader {
    CUSTOM_EVENT_NAME("X-Custom-Event-Class-Name");

    private final String key;

    HttpHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
