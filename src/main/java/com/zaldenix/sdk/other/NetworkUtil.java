/*
 * Reports whether the app can likely reach the network, using only what its granted permissions
 * allow it to check.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        if (context == null){
            return false;
        }
        // Without the INTERNET permission the answer is always false, whatever the device's state.
        int internetPermission = context.checkCallingOrSelfPermission("android.permission.INTERNET");
        if (internetPermission == PackageManager.PERMISSION_DENIED){
            return false;
        } else {
            int accessNetworkState = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
            // Without permission to query the network state, assume a connection
            if (accessNetworkState == PackageManager.PERMISSION_DENIED) {
                return true;
            } else {
                try {
                    ConnectivityManager cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // With no active network, getActiveNetworkInfo gives null; the resulting
                    // NullPointerException, like a null manager, is caught and yields false.
                    return networkInfo.isConnected();

                } catch (NullPointerException e) {
                    return false;
                }
            }
        }
    }

}
