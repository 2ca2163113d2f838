/*
 * Connection and permission checks of the ad SDK: online, may read the location, may preload a
 * video (only on Wi-Fi).
 */
package com.youdao.sdk.other;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class ConnectionUtils {
    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canPreload(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
