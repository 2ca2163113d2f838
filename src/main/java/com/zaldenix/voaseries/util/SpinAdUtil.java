/*
 * Helpers for self-served ad reporting. The replace methods fill the macros in tracker URLs and
 * return new sets. callSpinTrackers fires the resulting URLs asynchronously on one shared OkHttp
 * client. The remaining static methods gather device and network details. No state is kept besides
 * the client, and input sets are not modified.
 */
package com.zaldenix.voaseries.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaldenix.voaseries.data.sys.NetWorkHelper;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * 自营（spin）广告用到的设备信息与上报链接处理。
 * 上报链接里的宏：__TS__ 时间戳（毫秒），点击时另有 __CLICK_BEGIN__、__CLICK_END__ 以及按下/抬起坐标
 * __DOWN_X__、__DOWN_Y__、__UP_X__、__UP_Y__。
 */
public class SpinAdUtil {

    /**
     * A single client serves all tracker calls, so its connection pool and threads are shared.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static HashSet<String> replaceTimeTrackers(HashSet<String> urls, long timestamp) {
        // Always a new set, even for null input, so callers can iterate without checks. URLs that
        // become equal after replacement collapse into one entry.
        HashSet<String> result = new HashSet<>();
        if (urls == null) return result;
        for (String url : urls) {
            result.add(url.replace("__TS__", String.valueOf(timestamp)));
        }
        return result;
    }

    public static HashSet<String> replaceClickTrackers(HashSet<String> urls, long begin, long end,
                                                       float downX, float downY, float upX, float upY) {
        HashSet<String> result = new HashSet<>();
        if (urls == null) return result;
        for (String url : urls) {
            // __TS__ takes the click end time. Coordinates are cast to int, truncating toward
            // zero: 120.8 becomes "120" and -0.6 becomes "0".
            result.add(url.replace("__TS__", String.valueOf(end))
                    .replace("__CLICK_BEGIN__", String.valueOf(begin))
                    .replace("__CLICK_END__", String.valueOf(end))
                    .replace("__DOWN_X__", String.valueOf((int) downX))
                    .replace("__DOWN_Y__", String.valueOf((int) downY))
                    .replace("__UP_X__", String.valueOf((int) upX))
                    .replace("__UP_Y__", String.valueOf((int) upY)));
        }
        return result;
    }

    /**
     * 逐个请求上报链接，结果只记日志
     */
    public static void callSpinTrackers(HashSet<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            // Empty entries are skipped, and a URL OkHttp cannot parse is logged and skipped
            // rather than stopping the loop.
            if (TextUtils.isEmpty(url)) continue;
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                Timber.w("bad tracker url: %s", url);
                continue;
            }
            // enqueue returns at once; the callbacks run on OkHttp's threads and only log.
            sClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.w("tracker failed: %s", url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Timber.i("tracker %s: %s", response.code(), url);
                    // The response is closed without reading the body, which releases the
                    // connection back to the pool.
                    response.close();
                }
            });
        }
    }

    /**
     * 应用无读取设备标识的权限，返回空串
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        // Delegates to the NetWorkHelper singleton.
        return NetWorkHelper.getInstance().getMacAddress();
    }

    /**
     * @return 0 = 无网络, 1 = wifi, 2 = 移动数据
     */
    public static int getNetWorkConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return "";
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) return "";
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static String getMobileIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, which may be a Wi-Fi
            // address; any failure gives an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "";
    }

    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // True for the large and xlarge size classes; false for small, normal and undefined.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return 0 = 未知, 1 = 移动, 2 = 联通, 3 = 电信
     */
    public static int getSubscriptionOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // Without telephony or a SIM operator the result is 0.
        if (TextUtils.isEmpty(op)) return 0;
        // Operator strings are matched exactly, and any string not listed maps to 0.
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
