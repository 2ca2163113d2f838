/*
 * Why an ad source delivered no ad: passed to NativeNetworkListener.onNativeFail.
 */
package com.zaldenix.sdk.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE("没有广告"),
    INVALID_JSON("广告数据无法解析"),
    SERVER_ERROR_RESPONSE_CODE("广告服务器返回错误"),
    UNSPECIFIED("未知错误");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
