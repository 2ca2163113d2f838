/*
 * The device facts that ad requests and trackers send: build, screen, carrier, network, app,
 * identifiers, and the battery, sensor, memory and storage readings (BatteryHelper, SensorHelper,
 * SystemStorageInfo). One instance per process; the battery and sensors are read from its
 * creation on.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zaldenix.sdk.other.BatteryHelper;

public class DeviceInfoProvider {
    public enum NetworkType {
        UNKNOWN, ETHERNET, WIFI, MOBILE;

        /**
         * Reports the position, not the name: UNKNOWN is "0", ETHERNET "1", WIFI "2" and MOBILE
         * "3". Reordering or inserting constants changes the values sent.
         */
        @Override
        public String toString() {
            return String.valueOf(ordinal());
        }
    }

    /** The battery readings, from BatteryHelper. */
    public static class BatteryInfo {
        /**
         * Holds the BatteryHelper that the provider's constructor registered. Each getter reads it
         * live, so values follow the latest battery state it has received.
         */
        private final BatteryHelper helper;

        BatteryInfo(BatteryHelper helper) {
            this.helper = helper;
        }

        public int getPlugged() { return helper.getBatteryPlugged(); }
        public int getLevel() { return helper.getBatteryLevel(); }
        public int getScale() { return helper.getBatteryScale(); }
        public int getHealth() { return helper.getBatteryHealth(); }
        public boolean isPresent() { return helper.isBatteryPresent(); }
        public int getStatus() { return helper.getBatteryStatus(); }
        public String getTechnology() { return helper.getBatteryTechnology(); }
        public int getVoltage() { return helper.getBatteryVoltage(); }
        public int getTemperature() { return helper.getBatteryTemp(); }
    }

    /** The sensor readings, from SensorHelper. */
    public static class SensorInfo {
        /**
         * Wraps the SensorHelper whose sensors the constructor registered. Each getter returns
         * that helper's current string for one sensor.
         */
        private final SensorHelper helper;

        SensorInfo(SensorHelper helper) {
            this.helper = helper;
        }

        public String getAccelerometer() { return helper.getSensorAcc(); }
        public String getGravity() { return helper.getSensorGra(); }
        public String getGyroscope() { return helper.getSensorGyr(); }
        public String getHumidity() { return helper.getSensorHumi(); }
        public String getLight() { return helper.getSensorLight(); }
        public String getLinearAcceleration() { return helper.getSensorLineacc(); }
        public String getMagneticField() { return helper.getSensorMagn(); }
        public String getOrientation() { return helper.getSensorOrien(); }
        public String getPressure() { return helper.getSensorPres(); }
        public String getProximity() { return helper.getSensorProx(); }
        public String getRotationVector() { return helper.getSensorRota(); }
        public String getTemperature() { return helper.getSensorTemp(); }
    }

    /**
     * The single instance, created lazily under the class lock by getInstance.
     */
    private static DeviceInfoProvider sInstance;

    private final Context context;
    private final TelephonyManager telephonyManager;
    private final BatteryInfo batteryInfo;
    private final SensorInfo sensorInfo;

    /**
     * Synchronized so that concurrent first calls build only one provider. Only the first call's
     * context is used, and its application context is kept, so no Activity is held for the life of
     * the process.
     */
    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfoProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    private DeviceInfoProvider(Context context) {
        this.context = context;
        // May be null; the carrier getters below then return empty strings.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        BatteryHelper battery = new BatteryHelper();
        // Battery and sensor registration happens once, here, which is why their readings exist
        // only from the provider's creation on.
        battery.register(context);
        batteryInfo = new BatteryInfo(battery);
        SensorHelper sensors = new SensorHelper(context);
        sensors.registerSensors();
        sensorInfo = new SensorInfo(sensors);
    }

    public String getSdkVersion() { return "1.0"; }
    /**
     * getApiVersion and getOSVS both report the SDK level as a string, e.g. "30", while getOSVR
     * gives the release name.
     */
    public String getApiVersion() { return String.valueOf(Build.VERSION.SDK_INT); }
    public String getDeviceManufacturer() { return Build.MANUFACTURER; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getDeviceProduct() { return Build.PRODUCT; }
    public String getOSVR() { return Build.VERSION.RELEASE; }
    public String getOSVS() { return String.valueOf(Build.VERSION.SDK_INT); }

    /** The Android ID, hashed. */
    public String getUdid() {
        // An absent Android ID gives an empty string instead of a hash.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : DeviceUtils.sha1Hex(id);
    }

    /** The Android ID itself. */
    public String getAuid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Returns the same value as getAuid under another name.
     */
    public String getAUid() { return getAuid(); }

    /** No advertising ID is read (no Google Play services here). */
    public String getAdId() { return ""; }

    /** The IMEI needs a permission the app doesn't hold; none is sent. */
    public String getImei() { return ""; }

    public boolean getDoNotTrack() { return false; }

    /**
     * Read on each call, so it follows rotation: landscape gives "l", portrait "p" and anything
     * else "u".
     */
    public String getOrientation() {
        int o = context.getResources().getConfiguration().orientation;
        return o == Configuration.ORIENTATION_LANDSCAPE ? "l" : o == Configuration.ORIENTATION_PORTRAIT ? "p" : "u";
    }

    /**
     * Metrics are fetched fresh on every call, so width and height swap after a rotation.
     */
    private DisplayMetrics metrics() { return context.getResources().getDisplayMetrics(); }
    public float getDensity() { return metrics().density; }
    public int getDensityDpi() { return metrics().densityDpi; }
    public int getScreenWidth() { return metrics().widthPixels; }
    public int getScreenHeight() { return metrics().heightPixels; }

    /**
     * Each carrier value falls back to "" only when the TelephonyManager is missing. Otherwise,
     * whatever TelephonyManager returns is passed on.
     */
    public String getNetworkOperator() { return telephonyManager == null ? "" : telephonyManager.getNetworkOperator(); }
    public String getIsoCountryCode() { return telephonyManager == null ? "" : telephonyManager.getNetworkCountryIso(); }
    public String getCarrierName() { return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName(); }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * A missing or disconnected network is UNKNOWN. So is any connected type other than Ethernet,
     * Wi-Fi or mobile.
     */
    public NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET: return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_WIFI: return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE: return NetworkType.MOBILE;
            default: return NetworkType.UNKNOWN;
        }
    }

    /** The mobile network's subtype (TelephonyManager.NETWORK_TYPE_*), or -1 off mobile data. */
    public int getDetailNetworkType() {
        // Unlike getNetworkType, this doesn't check isConnected. An active mobile network gives
        // its subtype even while it is still connecting; Wi-Fi or no network gives -1.
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : -1;
    }

    public String getPackageName() { return context.getPackageName(); }

    public String getAppVersion() {
        // Any failure, an unknown package included, yields "" instead of an exception. versionName
        // itself may still be null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public BatteryInfo getBatteryInfo() { return batteryInfo; }
    public SensorInfo getSensorInfo() { return sensorInfo; }
    /**
     * The storage and memory readings are computed by SystemStorageInfo on each call; nothing is
     * cached here.
     */
    public String[] getRomSpace() { return SystemStorageInfo.getDataStorageInfo(context); }
    public String[] getRamInfo() { return SystemStorageInfo.getMemoryInfo(context); }
    public String[] getSdCardSpace() { return SystemStorageInfo.getExternalStorageInfo(context); }
}
