/*
 * Stand-in for the Youdao ad SDK's error codes: the ones the tree names, each with a number and a
 * message.
 */
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE(1001, "没有广告"),
    INVALID_JSON(1002, "广告数据无法解析"),
    IMAGE_DOWNLOAD_FAILURE(1003, "广告图片下载失败"),
    SERVER_ERROR_RESPONSE_CODE(1004, "广告服务器返回错误"),
    NATIVE_ADAPTER_NOT_FOUND(1005, "找不到广告适配器"),
    LOCATION_DISABLED(1006, "定位已关闭"),
    LOCATION_PERMISSION_NEEDED(1007, "缺少定位权限"),
    LOCATION_PROVIDER_DISABLED(1008, "定位服务不可用"),
    LOCATION_UNSPECIFIED(1009, "定位失败"),
    ERROR_VIDEO_URL_NULL(1010, "视频地址为空"),
    ERROR_VIDEO_DOWNLOAD_FAIL(1011, "视频下载失败"),
    ERROR_VIDEO_PLAY_FAIL(1012, "视频播放失败"),
    UNSPECIFIED(1999, "未知错误");

    private final int code;
    private final String message;

    NativeErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
