/*
 * Stateless checks that decide how an ad click URL or its type code is handled: opened in an
 * outside app, treated as an APK download, or matched against a type code.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zaldenix.sdk.common.YouDaoAd;

import java.net.URI;
import java.util.List;

public class UrlIntentHelper {
    /**
     * Returns false when the SDK options disable opening other apps; otherwise returns true only
     * if at least one activity can handle the intent. Any NullPointerException inside, such as
     * from a null context, also yields false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            if (!YouDaoAd.getYouDaoOptions().isSdkOpenOtherApkEnabled())
                return false;
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isHttpOrHttps(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    private static boolean isMarket(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return "play.google.com".equals(host)
                || "market.android.com".equals(host)
                || "market".equals(scheme);
    }


    /*
     * 链接为应用市场链接或者非http或https链接
     */
    public static boolean shouldOpenExternally(String str) {
        return isMarket(str) || !isHttpOrHttps(str);
    }

    /*
     * 判断type是否为3
     */
    public static boolean isTypeThree(String type) {
        return "3".equals(type);
    }

    /*
     * 判断是否为apk链接，通过type为1判断或者链接以apk结尾则判断为apk下载
     */
    public static boolean isApkUrl(String rebuildUrl, String type) {
        try {
            if ("1".equals(type)) {
                return true;
            }
            URI uri = new URI(rebuildUrl);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {//当type不为1，以链接结尾为准
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /*
     * 判断type是否为2
     */
    public static boolean isTypeTwo(String url, String type) {
        // The url argument is not consulted; only the type decides.
        if ("2".equals(type)) {

            return true;
        }
        return false;
    }
}
