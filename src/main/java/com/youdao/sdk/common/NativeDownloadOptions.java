/*
 * Settings of the APK downloads that ads start (ApkDownloadConfig): the texts of the download
 * notice and dialog, the notification icons and where the files go (DownloadConfig.downloadPath).
 */
package com.youdao.sdk.common;

import android.content.Context;

import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.other.ApkDownloadConfig;
import com.youdao.sdk.other.DownloadConfig;

/**
 * Each getter returns a constant or the shared DownloadConfig.downloadPath, so all instances
 * behave alike unless a subclass overrides them.
 */
public class NativeDownloadOptions implements ApkDownloadConfig {
    /** Gives the title of a download's notification. */
    public interface TitleListener {
        String getText(NativeResponse response, Context context);
    }

    /**
     * By default, a download's notification is titled with the ad response's own title.
     */
    private TitleListener titleListener = (response, context) -> response.getTitle();

    public TitleListener getTitleListener() {
        return titleListener;
    }

    @Override
    public boolean isConfirmDialogEnabled() {
        // Always true, so every APK download asks for confirmation first.
        return true;
    }

    @Override
    public int getIconResId() {
        // Both icons are platform drawables, so the app needs no resources of its own for them.
        return android.R.drawable.stat_sys_download_done;
    }

    @Override
    public int getSmallIconResId() {
        return android.R.drawable.stat_sys_download;
    }

    @Override
    public String getApkDownloadPath() {
        // Read on each call, so a change to DownloadConfig.downloadPath affects every path built
        // afterwards.
        return DownloadConfig.downloadPath;
    }

    @Override
    public String getTaskDownloading() {
        return "正在下载";
    }

    @Override
    public String getTitle() {
        return "下载";
    }

    @Override
    public String getStartTips() {
        return "开始下载";
    }

    @Override
    public String getFailTips() {
        return "下载失败";
    }

    @Override
    public String getFailNotWiFiTips() {
        return "当前不是WiFi网络，下载已暂停";
    }

    @Override
    public String getOkText() {
        return "确定";
    }

    @Override
    public String getCancelText() {
        return "取消";
    }

    @Override
    public String getNetworkOutTip() {
        return "网络已断开";
    }

    @Override
    public String getApkTempPath(String packageName) {
        // Plain concatenation with no separator added, so the download path must end with one. For
        // example, "/sdcard/dl/" and "com.example.app" give "/sdcard/dl/com.example.app.tmp".
        return getApkDownloadPath() + packageName + ".tmp";
    }

    @Override
    public String getApkFilePath(String packageName) {
        // Follows the same rule as the temporary path but ends in ".apk", so the two files differ
        // only in suffix.
        return getApkDownloadPath() + packageName + ".apk";
    }
}
