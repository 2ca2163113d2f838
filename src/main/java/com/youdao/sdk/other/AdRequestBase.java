/*
 * Base for ad request builders; each setter turns one piece of device, network, location or app
 * data into a short query parameter through addParam from RequestParamsBase. The constructor gets
 * the telephony and Wi-Fi managers and initialises ScreenInfo, which setPosition reads later. Cell
 * and scan details are added only when the SDK options enable position or Wi-Fi, and errors while
 * reading them are logged and the parameters left out. Subclasses handle the SDK version and ad
 * unit id, while withKeywords and withLocation only store values for later use.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeErrorCode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AdRequestBase extends RequestParamsBase {

    public Context mContext;
    public String mAdUnitId;

    public TelephonyManager mTelephonyManager;
    public WifiManager mWifiManager;

    public String mKeywords;
    public Location mLocation;

    /**
     * Read only by setNotSupportTargetedAd, so it must be set before that call.
     */
    public boolean notSupportTargetedAd;

    public static enum AppInstallStatus{
    	UNKNOWN,
    	NOT_INSTALLED,
    	INSTALLED
    }

    /**
     * setCid compares these with the part of the operator code after its first three characters.
     */
    public static final String MCC_CMCC = "00";
    public static final String MCC_CUCC = "01";
    public static final String MCC_CTCC = "03";
    private static AppInstallStatus sTwitterAppInstalledStatus = AppInstallStatus.UNKNOWN;

    /**
     * Wi-Fi manager may be null, which setWifi checks; the telephony manager is used without a
     * null check.
     */
    public AdRequestBase(final Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

        ScreenInfo.getInstance().init(context);
    }

    private void addParam(final String key, final DeviceInfoProvider.NetworkType networkType) {
        addParam(key, networkType.toString());
    }

    /**
     * For CDMA phones with a ready SIM the SIM operator replaces the network operator.
     */
    public String getNetworkOperator() {
        String networkOperator = mTelephonyManager.getNetworkOperator();
        if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            networkOperator = mTelephonyManager.getSimOperator();
        }

        return networkOperator;
    }

    public AdRequestBase withKeywords(final String keywords) {
        mKeywords = keywords;
        return this;
    }

    public AdRequestBase withLocation(final Location location) {
        mLocation = location;
        return this;
    }

    /**
     * SDK version.
     */
    public abstract void setSdkVersion(final String sdkVersion);

    public abstract AdRequestBase withAdUnitId(final String adUnitId);

    /*
     * 设置后台请求中的此参数
     */
    public void setAdUnitId(final String adUnitId) {
        addParam("id", adUnitId);
    }

    /**
     * @param carrierName 运营商名称
     */
    public void setCarrierName(final String carrierName) {
        addParam("cn", carrierName);
    }

    /**
     * 获取手机基站
     */
    public void setCid() {
        if(!YouDaoAd.getYouDaoOptions().isPositionEnabled()) {
            return;
        }
        try {
            final String networkOperatorCode = getNetworkOperator();

            // ensure we handle null
            final String mnc = null == networkOperatorCode ? "" : networkOperatorCode.substring(mncPortionLength(networkOperatorCode));

            // Those two codes take the GSM path; every other value, including "", takes the CDMA
            // path.
            if (MCC_CMCC.equalsIgnoreCase(mnc) || MCC_CUCC.equalsIgnoreCase(mnc)) {
                if (mTelephonyManager.getCellLocation() instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) mTelephonyManager
                            .getCellLocation();
                    if (null == location)
                        return;

                    final int lac = location.getLac();
                    final int cid = location.getCid();

                    addParam("lac", String.valueOf(lac));
                    addParam("cid", String.valueOf(cid));
                }
            } else {
                if (mTelephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                    final CdmaCellLocation location = (android.telephony.cdma.CdmaCellLocation) mTelephonyManager
                            .getCellLocation();

                    if (null == location)
                        return;

                    final int lac = location.getNetworkId();
                    // Integer division, so a base station id of 4660 is reported as 291.
                    final int cid = location.getBaseStationId() / 16;

                    addParam("lac", String.valueOf(lac));
                    addParam("cid", String.valueOf(cid));
                }
            }
        } catch (Exception e) {
            YouDaoLog.w("Getting pos id fails ");
        }
    }

    /**
     * Caps the split point at the code length so substring never goes out of range; "46" gives 2.
     */
    private int mncPortionLength(final String networkOperatorCode) {
        return Math.min(3, networkOperatorCode.length());
    }

    public void setDensity(final float density) {
        addParam("sc_a", "" + density);
    }

    public void setDensityDpi(final int densityDpi) {
        addParam("sc_ppi", String.valueOf(densityDpi));
    }

    public void setDetailNetworkType(final int netType) {
        addParam("dct", String.valueOf(netType));
    }

    @Override
    public void setExternalStoragePermission(final boolean externalStoragePermission) {
        if (externalStoragePermission) {
            addParam("esp", "1");
        } else {
            addParam("esp", "0");
        }
    }

    public void setIsoCountryCode(final String isoCountryCode) {
        addParam("iso", isoCountryCode);
    }

    /**
     * 追加渠道信息，将渠道信息拼接在关键词前
     * @param keywords 目标关键词
     */
    public void setKeywords(final String keywords) {
        // Without a channel the keywords go through as given; with channel "abc" and keywords
        // "news" the value is "channel:abc AND news".
        if (TextUtils.isEmpty(YoudaoSDK.getChannel())) {
            addParam("q", keywords);
        } else {
            if (TextUtils.isEmpty(keywords)) {
                addParam("q", "channel:" + YoudaoSDK.getChannel());
            } else {
                addParam("q", "channel:" + YoudaoSDK.getChannel() + " AND " + keywords);
            }
        }
    }

    public void setLocation(final Location location, final NativeErrorCode error) {
        if (null != location) {
            // Accuracy is truncated to whole meters and age is in whole minutes, e.g. a fix 150000
            // ms old gives 2.
            addParam("ll", location.getLatitude() + "," + location.getLongitude());
            addParam("lla", "" + (int)location.getAccuracy());
            addParam("llt", "" + (System.currentTimeMillis() - location.getTime()) / 1000 / 60);
            String provider = location.getProvider();
            // The four known providers shrink to one letter; any other name is sent unchanged.
            if ("network".equals(provider)) {
                provider = "n";
            } else if ("gps".equals(provider)) {
                provider = "g";
            } else if ("passive".equals(provider)) {
                provider = "p";
            }else if ("fused".equals(provider)) {
                provider = "f";
            }
            addParam("llp", provider);
        } else {
            // When no location is given an error code is sent instead, defaulting to
            // LOCATION_UNSPECIFIED.
            addParam("lle", "" + (null != error ? error : NativeErrorCode.LOCATION_UNSPECIFIED).getCode());
        }
    }

    public void setMccCode(final String networkOperatorCode) {
        // ensure we handle null
        final String mcc = null == networkOperatorCode ? "" : networkOperatorCode.substring(0, mncPortionLength(networkOperatorCode));
        addParam("mcc", mcc);
    }

    public void setMncCode(final String networkOperatorCode) {
        // ensure we handle null
        final String mnc = null == networkOperatorCode ? "" : networkOperatorCode.substring(mncPortionLength(networkOperatorCode));
        addParam("mnc", mnc);
    }

    public void setMraidFlag(final boolean isMraid) {
        // False adds nothing rather than "0".
        if (isMraid){
            addParam("mr", "1");
        }
    }

    public void setNetworkType(final DeviceInfoProvider.NetworkType networkType) {
        addParam("ct", networkType);
    }

    public void setNotSupportTargetedAd() {
        if (notSupportTargetedAd) {
            addParam("targeted_ad", "0");
        }
    }

    public void setOrientation(final String orientation) {
        addParam("o", orientation);
    }

    public void setPackage(final String packageName) {
        addParam("pkn", packageName);
    }

    public void setPosition() {
        if(!YouDaoAd.getYouDaoOptions().isPositionEnabled()) {
            return;
        }
        // Index 0 is read unconditionally, so ScreenInfo must return at least one element.
        final String[] latitudeAndLongtitude = ScreenInfo.getInstance().toStringArray();
        StringBuilder builder = new StringBuilder(latitudeAndLongtitude[0]);
        for (int i = 1; i < latitudeAndLongtitude.length; i++) {
            builder.append(",").append(latitudeAndLongtitude[i]);
        }
        addParam("pos", builder.toString());
    }

    public void setScreenHeight(final int screenHeight) {
        addParam("sc_h", String.valueOf(screenHeight));
    }

    public void setScreenWidth(final int screenWidth) {
        addParam("sc_w", String.valueOf(screenWidth));
    }

    public void setTimezone(final String timezone) {
        addParam("z", timezone);
    }

    public void setImei(final String imei) {
        addParam("imei", imei);
    }

    // WIFI 信息， 用”,“分割
    public void setWifi() {
        if (null == mWifiManager || !YouDaoAd.getYouDaoOptions().isWifiEnabled()) {
            return;
        }

        WifiInfo wifiInfo = null;

        try {
            wifiInfo = mWifiManager.getConnectionInfo();
        } catch (Exception e) {
            YouDaoLog.d("Unable to fectch connection wifi info", e);
        }

        if (null == wifiInfo) {
            return;
        }

        final StringBuilder builder = new StringBuilder("");

        // wifi mac address
        String macAddress = wifiInfo.getMacAddress();
        // An empty MAC or that fixed placeholder is replaced by the DeviceUtils lookup.
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
            macAddress = DeviceUtils.getMacAddress();
        }
        builder.append(macAddress).append(",");

        // wifi ssid
        builder.append(wifiInfo.getSSID() != null ? wifiInfo.getSSID() : "");

        // With position disabled only the connected network is reported.
        if (!YouDaoAd.getYouDaoOptions().isPositionEnabled()) {
            addParam("wifi", builder.toString());
            return;
        }

        try {
            final List<ScanResult> scanResults = mWifiManager.getScanResults();
            if (scanResults != null) {
                sortByLevel(scanResults);
                final int size = 10;
                for (int i = 0; i < scanResults.size() && i < size; i++) {
                    final ScanResult result = scanResults.get(i);

                    // mac
                    builder.append(",").append(result.BSSID);

                    // ssid
                    builder.append(",").append(result.SSID);
                }
            }
        } catch (Exception e) {
            YouDaoLog.d("Unable to scan wifi info", e);
        }

        addParam("wifi",  builder.toString());
    }

    // strongest signal first
    private void sortByLevel(final List<ScanResult> results) {
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult o1, ScanResult o2) {
                if (o1.level < o2.level) {
                    return 1;
                }
                if (o1.level == o2.level) {
                    return 0;
                }

                return -1;
            }
        });
    }

}
