/*
 * The full-screen screen of a list video ad, with the checks of the app that the ad offers:
 * installed already, or its APK downloaded.
 */
package com.youdao.sdk.listvideo;

import android.app.Activity;
import android.content.Context;

import com.youdao.sdk.other.DeviceUtils;
import com.youdao.sdk.video.NativeVideoAd;
import com.zaldenix.sdk.common.YouDaoAd;

import java.io.File;

public class YouDaoListVideoActivity extends Activity {
    private static String packageOf(NativeVideoAd ad) {
        Object pkg = ad.getNativeResponse() == null ? null : ad.getNativeResponse().getExtra("packageName");
        return pkg == null ? null : pkg.toString();
    }

    public static boolean isAppInstalled(NativeVideoAd ad, Context context) {
        String pkg = packageOf(ad);
        return pkg != null && DeviceUtils.isPackageInstalled(pkg, context);
    }

    public static boolean isApkDownloaded(NativeVideoAd ad) {
        String pkg = packageOf(ad);
        return pkg != null && new File(YouDaoAd.getNativeDownloadOptions().getApkFilePath(pkg)).exists();
    }
}
