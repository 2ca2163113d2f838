/*
 * Whether the device has a connected network.
 */
package com.zaldenix.headlinelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stateless helper; needs any Context that can return the connectivity service.
 */
public class HeadlineNetWorkState {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Offline when there is no active network or it is not connected.
        return info != null && info.isConnected();
    }
}
