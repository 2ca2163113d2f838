/*
 * Tracks the device's cellular signal reading, mobile data network type and Wi-Fi signal level
 * through one lazily created shared instance. listenSignalStrength binds a TelephonyManager,
 * narrowed to the data subscription on API 24 and above. It registers a listener whose callbacks
 * feed updateSignalStrength, which caches the reading in signalStrength. updateSignalStrength
 * triggers that registration when no manager exists yet; getNetworkType binds the default manager
 * itself, without registering, when no manager or context exists yet.
 * getSignalStrength and getWifiSignal check current connectivity before returning cached or
 * freshly queried values, and report -1 when a read fails.
 */
package com.mob.secverify.support;

import android.Manifest;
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
import com.mob.secverify.log.VerifyLog;
import com.mob.tools.utils.DeviceHelper;

import java.lang.reflect.Method;
import java.util.List;

public class NetworkMonitor {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so other threads never
     * see a partly constructed instance.
     */
    private static       volatile NetworkMonitor instance          = null;
    /**
     * Initialised once at class load from MobSDK.getContext(); used for permission checks and for
     * looking up system services.
     */
    private static       DeviceHelper            deviceHelper      = DeviceHelper.getInstance(MobSDK.getContext());
    private static final int                     MAX_SIGNAL_VALUE  = 100;
    /**
     * -1 means unknown or a failed read, and 0 is written by getSignalStrength when mobile data is
     * off; volatile because the listener callback writes it while other threads read it.
     */
    private volatile     int                     signalStrength    = -1;
    private volatile     String                  networkTypeCache  = "";
    /**
     * "-1" means unknown, "0" means not on Wi-Fi, and any other value is a level from
     * calculateSignalLevel.
     */
    private              String                  wifiSignal        = "-1";
    private              Context                 context;
    /**
     * Null until getNetworkType or listenSignalStrength binds it; listenSignalStrength may then
     * replace the manager it bound with one bound to the data subscription.
     */
    private              TelephonyManager        telephonyManager  = null;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 获取信号状态
     */
    public void updateSignalStrength(SignalStrength signalStrength) {
        // Network types whose reading is taken through the getGsmDbm method, looked up by
        // reflection.
        int[] gsmSummary = {
                TelephonyManager.NETWORK_TYPE_UMTS
                , TelephonyManager.NETWORK_TYPE_EVDO_0
                , TelephonyManager.NETWORK_TYPE_EVDO_A
                , TelephonyManager.NETWORK_TYPE_HSDPA
                , TelephonyManager.NETWORK_TYPE_HSUPA
                , TelephonyManager.NETWORK_TYPE_HSPA
                , TelephonyManager.NETWORK_TYPE_EVDO_B
                , TelephonyManager.NETWORK_TYPE_EHRPD
                , TelephonyManager.NETWORK_TYPE_HSPAP
        };
        // Network types read through getDbm; the raw 19 is labelled LTE_CA in the comment beside
        // it.
        int[] dbmSummary = {
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 // NETWORK_TYPE_LTE_CA
        };
        if (this.telephonyManager == null) {
            listenSignalStrength(MobSDK.getContext());
        }
        try {
            // Without READ_PHONE_STATE nothing is written, so the previously cached value stays.
            if (DeviceHelper.getInstance(context).checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                int networkType = telephonyManager.getNetworkType();
                boolean flag = false;
                for (int i : gsmSummary) {
                    if (i == networkType) {
                        try {
                            flag = true;
                            // The method is looked up on the runtime class, so a missing getGsmDbm
                            // throws, and the catch stores -1.
                            Class clazz = signalStrength.getClass();
                            Method method = clazz.getMethod("getGsmDbm");
                            this.signalStrength = (Integer) method.invoke(signalStrength);
                            // A zero reading is treated as no signal and stored as -1; every
                            // branch below does the same.
                            if (this.signalStrength == 0) {
                                this.signalStrength = -1;
                            }
                            VerifyLog.getInstance().w("[SecVerify] ==>%s", this.signalStrength + " getGsmDbm");
                        } catch (Exception e) {
                            this.signalStrength = -1;
                        }
                        break;
                    }
                }
                // The first table that matches wins. For example, NETWORK_TYPE_HSPA is in
                // gsmSummary, so getDbm is never tried for it.
                if (flag) {
                    return;
                }

                for (int i : dbmSummary) {
                    if (i == networkType) {
                        try {
                            flag = true;
                            Class clazz = signalStrength.getClass();
                            Method method = clazz.getMethod("getDbm");
                            this.signalStrength = (Integer) method.invoke(signalStrength);
                            if (this.signalStrength == 0) {
                                this.signalStrength = -1;
                            }
                            VerifyLog.getInstance().w("[SecVerify] ==>%s", this.signalStrength + " getDbm");
                        } catch (Exception e) {
                            this.signalStrength = -1;
                        }
                        break;
                    }
                }
                if (flag) {
                    return;
                }
                // Other types, such as EDGE or GPRS, use getGsmSignalStrength, which returns an
                // ASU-style value rather than dBm, so the units of signalStrength differ by
                // branch.
                this.signalStrength = signalStrength.getGsmSignalStrength();
                if (this.signalStrength == 0) {
                    this.signalStrength = -1;
                }
                VerifyLog.getInstance().w("[SecVerify] ==>%s", this.signalStrength + " default");
            }
        } catch (Throwable e) {
            // Catching Throwable means a null manager or a SecurityException is only logged and
            // never reaches the caller.
            VerifyLog.getInstance().w(e, "[SecVerify] ==>%s", e.toString());
        }
    }

    /**
     * Returns the cached wifiSignal unchanged when the context, the WifiManager or the BSSID is
     * missing.
     */
    private String queryWifiSignal() {
        try {
            if (context != null) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    final WifiInfo info = manager.getConnectionInfo();
                    if (info != null && info.getBSSID() != null) {
                        // calculateSignalLevel maps RSSI onto levels 0 to 99 when given 100
                        // levels; level 0 is reported as "-1".
                        wifiSignal = String.valueOf(WifiManager.calculateSignalLevel(info.getRssi(), MAX_SIGNAL_VALUE));
                        if ("0".equals(wifiSignal)) {
                            this.wifiSignal = "-1";
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.wifiSignal = "-1";
            VerifyLog.getInstance().w(e);
        }
        return wifiSignal;
    }


    /**
     * A null context returns before any state is set.
     */
    public void listenSignalStrength(final Context context) {
        if (context == null) {
            return;
        }
        try {
            // PhoneStateListener delivers callbacks on the Looper of the thread that creates it,
            // so one is prepared here if the thread has none.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                Looper.prepare();
            }
            PhoneStateListener phoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    updateSignalStrength(signalStrength);
                }
            };
            // Stored before the manager lookup so queryWifiSignal and updateSignalStrength can use
            // it.
            this.context = context;
            // The manager is resolved only once; later calls reuse it and register another
            // listener.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) deviceHelper.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE);
                    List<SubscriptionInfo> subList = SubscriptionHelper.getActiveSubscriptionInfoList();
                    if (subList == null || subList.isEmpty()) {
                        // 无卡的情况下
                    } else {
                        for (SubscriptionInfo subI : subList) {
                            int subId = SubscriptionHelper.getSubscriptionId(subI);
                            // Binding to the data subscription makes readings follow the SIM that
                            // carries mobile data; with no SIM the default manager is kept.
                            if (SubscriptionHelper.isDataSubscription(subI)) {
                                telephonyManager = telephonyManager.createForSubscriptionId(subId);
                                break;
                            }
                        }
                    }
                } else {
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", "API level < 24");
                }
            }

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            // Looper.loop blocks this thread to dispatch the listener's callbacks.
            Looper.loop();
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
        }
    }

    /**
     * 获取手机移动网络类型名称
     *
     * @return 网络类型名称，无法获取时为 "UNKNOWN"
     */
    public String getNetworkType() {
        // The default manager is bound, without registering a listener, only when both the
        // manager and the context are missing.
        if (telephonyManager == null && context == null) {
            telephonyManager = (TelephonyManager) DeviceHelper.getInstance(context = MobSDK.getContext()).getSystemServiceSafe(Context.TELEPHONY_SERVICE);
        }
        String type = "UNKNOWN";
        int networkType;
        try {
            if (deviceHelper == null) {
                return type;
            }
            if (deviceHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                // From Android N the data network type is read; older versions fall back to
                // getNetworkType.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    networkType = telephonyManager.getDataNetworkType();
                } else {
                    networkType = telephonyManager.getNetworkType();
                }
                // Codes that no case lists leave type as "UNKNOWN".
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = "EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        type = "EVDO0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        type = "EVDOA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        type = "EVDOB";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        type = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        type = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        type = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = "HSPAP";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        type = "GSM";
                        break;
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        type = "TD_SCDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        type = "IWLAN";
                        break;
                    case 19: // NETWORK_TYPE_LTE_CA
                        type = "LTE_CA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        type = "NR";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here, such as a missing manager, is logged and "UNKNOWN" is returned.
            VerifyLog.getInstance().d("[SecVerify] ==>%s", "getNetworkType error: " + t.getMessage());
        }
        return type;
    }

    /*
     *  获取wifi状态
     */
    public String getWifiSignal() {
        try {
            // A fresh query runs only while Wi-Fi is connected; otherwise "0" is cached and
            // returned.
            if (ConnectivityHelper.isWifiConnected(MobSDK.getContext())) {
                wifiSignal = queryWifiSignal();
            } else {
                wifiSignal = "0";
            }
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
            return "-1";
        }
        return wifiSignal;
    }

    /**
     * 查询当前信号强度
     */
    public int getSignalStrength() {
        try {
            // When mobile data is not connected, the cached reading is overwritten with 0.
            if (!ConnectivityHelper.isMobileConnected(MobSDK.getContext())) {
                signalStrength = 0;
            } else {
                // While connected, positive cached values are reported as -1, and zero or negative
                // ones pass through. For example, -85 is returned as is, and 12 becomes -1.
                if (signalStrength > 0) {
                    signalStrength = -1;
                }
            }
        } catch (Exception e) {
            VerifyLog.getInstance().w(e);
            return -1;
        }
        return signalStrength;
    }
}
