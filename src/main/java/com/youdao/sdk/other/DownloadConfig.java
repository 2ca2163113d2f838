/*
 * Holds shared download settings: a download directory computed once at class load from the
 * application's external files dir yd_sdk_path plus a trailing slash, default notification channel
 * names, and a confirmation prompt naming wifi or non-wifi.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.common.YoudaoSDK;

public class DownloadConfig {
    public final static String downloadPath = YoudaoSDK.getApplicationContext().getExternalFilesDir("yd_sdk_path") + "/";
    public static String notifyChannelId = "ad_notify_channel_id_default";
    public static String notifyChannelName = "ad_notify_channel_name_default";

    public static String getDownloadPromptMessage(String appName, Context context){
        String networkName = DeviceInfoProvider.getInstance(context).getNetworkType() == DeviceInfoProvider.NetworkType.WIFI ? "wifi" : "非wifi";
        return "当前为" + networkName + "网络，开始下载\'" + appName + "\'应用？";
    }
}
