/*
 * Static helpers for this package: a check whether a user is a VIP, formatting of a duration in
 * seconds, and a network connectivity test.
 */
package com.zaldenix.imooclib.ui.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

class Util {

    /**
     * True only for a logged-in user who is a diamond or gold VIP; false when nobody is logged in.
     */
    static boolean isVipFree() {
        if (IyuUserManager.getInstance().checkUserLogin()) {
            User user = IyuUserManager.getInstance().getCurrentUser();
            return user.isDiamondVip() || user.isGoldenVip();
        } else {
            return false;
        }
    }

    public static String formatTime(String time) {
        // A null or empty string counts as 0 seconds; a non-numeric string throws
        // NumberFormatException.
        int intTime = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time);
        // Hours count within one day: 3725 gives 1h2'5'', 90000 gives 1h0'0'', and under an hour
        // 125 gives 2'5''.
        long hour = intTime % (3600 * 24) / 3600;
        long minute = intTime % 3600 / 60;
        long second = intTime % 60;
        if (hour == 0) {
            return minute + "\'" + second + "\'\'";//单位就为分钟和秒
        } else {
            return hour + "h" + minute + "\'" + second + "\'\'";//总时间单位是小时,再后为分钟,最后为秒
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (manager != null) {
            // True as soon as any network reports CONNECTED; false when there is no
            // ConnectivityManager or no network list.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
