/*
 * Supplies settings for APK downloads: whether to confirm first, notification icons, storage paths
 * per package, and the texts shown for titles, tips, buttons, failures and loss of network.
 */
package com.youdao.sdk.other;

public interface ApkDownloadConfig {
    public boolean isConfirmDialogEnabled();

    public int getIconResId();

    public int getSmallIconResId();

    public String getApkDownloadPath();

    public String getTaskDownloading();

    public String getTitle();

    public String getStartTips();

    public String getFailTips();

    public String getFailNotWiFiTips();

    public String getOkText();

    public String getCancelText();

    public String getNetworkOutTip();

    public String getApkTempPath(String packageName);

    public String getApkFilePath(String packageName);
}
