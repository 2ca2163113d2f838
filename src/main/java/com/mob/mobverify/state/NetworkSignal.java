/*
 * Tracks the device's mobile signal strength, mobile network type and Wi-Fi signal level through a
 * lazily created singleton. init binds a TelephonyManager and registers a PhoneStateListener whose
 * callbacks feed updateSignalStrength, which caches a dBm value in signalDbm. getSignalDbm and
 * getWifiSignalLevel return cached values, gated by the mobile-data and Wi-Fi checks in
 * NetworkChecks. The context and telephonyManager fields are shared state set by init;
 * updateSignalStrength calls init itself while telephonyManager is still null, and
 * getNetworkTypeName binds the default manager itself when neither field is set.
 */
package com.mob.mobverify.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.mobverify.log.VerifyLog;
import com.mob.tools.utils.DeviceHelper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 网络通用状态查询类
 */
public class NetworkSignal {

    /**
     * Volatile so that threads skipping the synchronized block in getInstance see a fully
     * constructed object.
     */
    private static volatile NetworkSignal instance;

    /**
     * Last mobile reading, where -1 means no usable reading; getSignalDbm may overwrite it with 0
     * when mobile data is off.
     */
    private volatile int signalDbm = -1;

    private Context context;
    private volatile String operatorName = "";

    /**
     * Cached Wi-Fi level as a string: "1" to "99" from calculateSignalLevel, "-1" for unknown, "0"
     * when Wi-Fi is not connected.
     */
    private String wifiSignalLevel = "-1";
    private TelephonyManager telephonyManager = null;

    /**
     * Built once at class load from MobSDK.getContext().
     */
    private static DeviceHelper deviceHelper = DeviceHelper.getInstance(MobSDK.getContext());

    public static NetworkSignal getInstance() {
        if (instance == null) {
            synchronized (NetworkSignal.class) {
                if (instance == null) {
                    instance = new NetworkSignal();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前信号强度
     *
     * @param signalStrength SignalStrength
     */
    public void updateSignalStrength(SignalStrength signalStrength) {
        // The current network type is matched against these two lists: the first reads getGsmDbm,
        // the second reads getDbm, and any other type falls back to getGsmSignalStrength.
        int[] netType02823 = {3, 5, 6, 8, 9, 10, 12, 14, 15};
        int[] netType29 = {13, 18, 19};

        int signalStrengthTemp = 0;
        // Lazily binds the TelephonyManager when a callback arrives before init has set it.
        if (telephonyManager == null) {
            init(MobSDK.getContext());
        }
        try {
            int networkType = telephonyManager.getNetworkType();
            for (int aNetType02823 : netType02823) {
                if (aNetType02823 == networkType) {
                    try {
                        // Looked up by name through reflection; if the method is missing or
                        // throws, signalDbm becomes -1.
                        Method gsmDbm = signalStrength.getClass().getMethod("getGsmDbm");
                        signalStrengthTemp = (int) gsmDbm.invoke(signalStrength);
                        // A raw 0 is stored as -1, so 0 gives -1 while -95 stays -95.
                        signalDbm = signalStrengthTemp == 0 ? -1 : signalStrengthTemp;
                        VerifyLog.getInstance().w("[MobVerify] ==>%s", signalDbm + " getGsmDbm");
                    } catch (Exception e) {
                        signalDbm = -1;
                    }
                    // Returning here keeps the second list and the fallback from overwriting the
                    // value just stored.
                    return;
                }
            }
            for (int aNetType29 : netType29) {
                if (aNetType29 == networkType) {
                    try {
                        Method gsmDbm = signalStrength.getClass().getMethod("getDbm");
                        signalStrengthTemp = (int) gsmDbm.invoke(signalStrength);
                        signalDbm = signalStrengthTemp == 0 ? -1 : signalStrengthTemp;
                        VerifyLog.getInstance().w("[MobVerify] ==>%s", signalDbm + " getDbm");
                    } catch (Exception e) {
                        signalDbm = -1;
                    }
                    return;
                }
            }
            // 默认
            signalDbm = signalStrength.getGsmSignalStrength() == 0 ? -1 : signalStrength.getGsmSignalStrength();
            VerifyLog.getInstance().w("[MobVerify] ==>%s", signalDbm + " default");
        } catch (Throwable e) {
            VerifyLog.getInstance().w(e, "[MobVerify] ==>%s", e.toString());
        }
    }


    /**
     * Recomputes the level only when connection info with a non-null BSSID is available; otherwise
     * returns the previously cached string unchanged.
     */
    private String queryWifiSignalLevel() {
        try {
            if (context != null) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    if (wifiInfo != null) {
                        if (wifiInfo.getBSSID() != null) {
                            // The RSSI is mapped onto 100 buckets, 0 through 99, and bucket 0 is
                            // reported as "-1".
                            wifiSignalLevel = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100));
                            wifiSignalLevel = wifiSignalLevel.equals("0") ? "-1" : wifiSignalLevel;
                        }
                    }
                }
            }
            return wifiSignalLevel;
        } catch (Exception e) {
            wifiSignalLevel = "-1";
            VerifyLog.getInstance().w(e);
        }
        return wifiSignalLevel;
    }

    /**
     * A null context is ignored. A Looper is prepared first because the listener's callbacks are
     * dispatched through this thread's Looper, and Looper.loop() at the end keeps the thread
     * processing them, so init does not return while that loop runs.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // signal strength listener
            PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    updateSignalStrength(signalStrength);
                }
            };

            // Stored before the manager is bound so that the Wi-Fi and data checks can use it.
            context = ctx;
            // The manager is bound only once; a later init reuses it and registers one more
            // listener.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // On API 24 and above, the manager is narrowed to the first subscription that
                // SubscriptionUtils reports as usable; with none usable, the default manager
                // stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ConnectivityManager cmg = (ConnectivityManager) deviceHelper.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE);
                    List<SubscriptionInfo> subInfos = SubscriptionUtils.getSubscriptionInfos();
                    if (subInfos != null && !subInfos.isEmpty()) {
                        for (SubscriptionInfo info : subInfos) {
                            int slotId = SubscriptionUtils.getSubscriptionId(info);
                            if (SubscriptionUtils.isUsable(info)) {
                                telephonyManager = telephonyManager.createForSubscriptionId(slotId);
                                break;
                            }
                        }
                    }
                } else {
                    VerifyLog.getInstance().d("[MobVerify] ==>%s", "API level < 24");
                }
            }
            // Each signal-strength change now reaches updateSignalStrength.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            Looper.loop();
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
        }
    }


    /**
     * Returns a label for the current mobile network type; when both the manager and the context
     * are still null, the default manager is bound here, without the listener and loop of init.
     */
    public String getNetworkTypeName() {
        if (telephonyManager == null && context == null) {
            context = MobSDK.getContext();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDOA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDOB";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case 0x13:
                return "LTE_CA";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            // Any type not listed here yields "UNKNOWN".
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Returns "0" when Wi-Fi is not connected, the queried level when it is, and "-1" if the check
     * throws.
     */
    public String getWifiSignalLevel() {
        try {
            if (NetworkChecks.isWifiConnected(context)) {
                wifiSignalLevel = queryWifiSignalLevel();
            } else {
                wifiSignalLevel = "0";
            }
            return wifiSignalLevel;
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
        }
        return "-1";
    }

    /**
     * 返回移动网络信号强度
     *
     * @return int
     */
    public int getSignalDbm() {
        // Returns 0 when mobile data is off. A positive cached value, such as 15 from the
        // getGsmSignalStrength fallback, is replaced by -1, so callers only get zero or negative
        // values.
        try {
            if (!NetworkChecks.isMobileDataEnabled(context)) {
                signalDbm = 0;
            } else if (signalDbm > 0) {
                signalDbm = -1;
            }
            return signalDbm;
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
        }
        return -1;
    }

}
