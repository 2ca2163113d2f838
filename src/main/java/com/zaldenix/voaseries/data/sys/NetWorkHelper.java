/*
 * Reports network state through the system ConnectivityManager and reads the Wi-Fi interface's
 * hardware address. init must run once with a Context before getInstance, which throws otherwise.
 * Both state queries read the active network and treat a missing manager or a disconnected network
 * as no connection.
 */
package com.zaldenix.voaseries.data.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 网络状态查询
 */
public class NetWorkHelper {

    private static NetWorkHelper sInstance;

    private final ConnectivityManager mConnectivityManager;

    /**
     * Later calls do nothing once the instance exists. Only the application context is kept.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new NetWorkHelper(appContext.getApplicationContext());
        }
    }

    public static NetWorkHelper getInstance() {
        if (null != sInstance) {
            return sInstance;
        } else {
            throw new NullPointerException("NetWorkHelper is not initialized yet");
        }
    }

    private NetWorkHelper(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnectingToInternet() {
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return 0 = 无网络, 1 = 移动数据, 2 = wifi
     */
    public int getAPNType() {
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than TYPE_WIFI, such as Ethernet, is reported as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is read; all others are
                // skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] bytes = nif.getHardwareAddress();
                // Leaves the loop when wlan0 has no hardware address, so the fixed fallback below
                // is returned.
                if (bytes == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two uppercase hex digits joined by colons. For example,
                    // bytes {0x0A, 0x1B} give "0A:1B".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // Returned when no wlan0 interface exists, when it has no address, or after a logged
        // exception.
        return "02:00:00:00:00:00";
    }
}
