/*
 * Builds the JSON body of an ad request out of a required MustPart and a set of optional device
 * and pricing fields. The caller builds a MustPart, wraps it in a SpinRequest, chains any optional
 * setters, then calls toJsonObject. That method turns the MustPart into JSON through GsonUtils,
 * using its SerializedName keys. It then appends each optional field under a snake_case key only
 * when the field holds a value. Several MustPart values (os_type, osVersion, vendor, model) come
 * from field initializers and android.os.Build rather than from constructor arguments.
 */
package com.zaldenix.sdk.data.spin;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.GsonUtils;

/**
 * All fields are public and only mustPart is set by the constructor, so every optional value stays
 * null (or 0 for bidFloor) until its setter runs.
 */
public class SpinRequest {
    //必选参数
    public MustPart mustPart;
    //可选参数
    public double bidFloor;//可选
    /**
     * Sent only as a pair with a nonzero bidFloor; either one set alone is left out of the JSON.
     */
    public String bidFloorCur;//可选
    public String appStoreUrl;//可选
    public String imsi;//可选
    public String imeiMd5;//可选
    public String androidIdMd5;//可选
    public String macMd5;//可选
    public String serialno;//可选
    public String mccmnc;//可选
    public String ssid;//可选
    public String wifiMac;//可选
    public String romVersion;//可选
    public String sysCompilingTime;//可选
    public String appStoreVersion;//可选

    /**
     * The MustPart is kept as the given reference and becomes the base object that toJsonObject
     * extends.
     */
    public SpinRequest(MustPart mustPart){
        this.mustPart = mustPart;
    }


    /**
     * A value of 0 counts as unset. For example, setBidFloor(1.5) with no currency set adds
     * neither bid key.
     */
    public SpinRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public SpinRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public SpinRequest setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
        return this;
    }

    public SpinRequest setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public SpinRequest setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
        return this;
    }

    public SpinRequest setAndroidIdMd5(String androidIdMd5) {
        this.androidIdMd5 = androidIdMd5;
        return this;
    }

    public SpinRequest setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
        return this;
    }

    public SpinRequest setSerialno(String serialno) {
        this.serialno = serialno;
        return this;
    }

    public SpinRequest setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
        return this;
    }

    public SpinRequest setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public SpinRequest setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
        return this;
    }

    public SpinRequest setRomVersion(String romVersion) {
        this.romVersion = romVersion;
        return this;
    }

    public SpinRequest setSysCompilingTime(String sysCompilingTime) {
        this.sysCompilingTime = sysCompilingTime;
        return this;
    }

    public SpinRequest setAppStoreVersion(String appStoreVersion) {
        this.appStoreVersion = appStoreVersion;
        return this;
    }

    /**
     * Each call rebuilds the JSON from the current field values, so setters called after one call
     * show up in the next. Optional keys are written after the MustPart keys.
     */
    public JsonObject toJsonObject(){
        JsonObject object = GsonUtils.toJsonObject(mustPart);
        // Both conditions must hold. bidFloor 2.0 with bidFloorCur "USD" writes bid_floor and
        // bid_floor_cur. bidFloor 2.0 with a null or "" currency writes neither.
        if (bidFloor != 0D && !TextUtils.isEmpty(bidFloorCur)){
            object.addProperty("bid_floor",bidFloor);
            object.addProperty("bid_floor_cur",bidFloorCur);
        }
        // TextUtils.isEmpty is true for both null and "", so passing either one to a setter keeps
        // that key out of the output. The same check guards every string field below.
        if (!TextUtils.isEmpty(appStoreUrl)){
            object.addProperty("app_store_url",appStoreUrl);
        }
        if (!TextUtils.isEmpty(imsi)){
            object.addProperty("imsi",imsi);
        }
        if (!TextUtils.isEmpty(imeiMd5)){
            object.addProperty("imei_md5",imeiMd5);
        }
        if (!TextUtils.isEmpty(androidIdMd5)){
            object.addProperty("android_id_md5",androidIdMd5);
        }
        if (!TextUtils.isEmpty(macMd5)){
            object.addProperty("mac_md5",macMd5);
        }
        if (!TextUtils.isEmpty(serialno)){
            object.addProperty("serialno",serialno);
        }
        if (!TextUtils.isEmpty(mccmnc)){
            object.addProperty("mccmnc",mccmnc);
        }
        if (!TextUtils.isEmpty(ssid)){
            object.addProperty("ssid",ssid);
        }
        if (!TextUtils.isEmpty(wifiMac)){
            object.addProperty("wifi_mac",wifiMac);
        }
        if (!TextUtils.isEmpty(romVersion)){
            object.addProperty("rom_version",romVersion);
        }
        if (!TextUtils.isEmpty(sysCompilingTime)){
            object.addProperty("sys_compiling_time",sysCompilingTime);
        }
        if (!TextUtils.isEmpty(appStoreVersion)){
            object.addProperty("app_store_version",appStoreVersion);
        }
        return object;
    }


    /**
     * Gson writes these fields under their SerializedName keys. The int and double fields are
     * primitives, so they always have a value, which is 0 when the caller passes 0.
     */
    public static class MustPart{
        @SerializedName("id")// string
        public String id;//必选,the ad slot unique id in media and AD platform
        @SerializedName("slot_id")// integer
        public int slotId;//必选,the ad slot id in media and AD platform
        @SerializedName("slot_width")// integer
        public int slotWidth;//必选,the pixel width of the ad slot in media
        @SerializedName("slot_height")// integer
        public int slotHeight;//必选,the pixel height of the ad slot in media

        @SerializedName("app_name")// string
        public String appName;//必选
        @SerializedName("app_package")// string
        public String appPackage;//必选,the app package name
        @SerializedName("app_ver")// string
        public String appVer;//必选,the version of the app

        @SerializedName("ip")// string
        public String ip;//必选,device IP address
        @SerializedName("user_agent")// string
        public String userAgent;//必选,UserAgent of the device

        /**
         * The constructor never assigns this field, so every MustPart sends 1 unless the public
         * field is changed afterwards.
         */
        @SerializedName("os_type")// integer
        public int os_type = 1;//必选,1:安卓
        /**
         * Read from Build.VERSION.SDK, the API level as a string, when the object is created; no
         * constructor argument covers it.
         */
        @SerializedName("os_version")// string
        public String osVersion = Build.VERSION.SDK;//必选
        @SerializedName("imei")// string
        public String imei;//必选,device IMEI
        @SerializedName("oaid")// string
        public String oaid;
        @SerializedName("android_id")// string
        public String androidId;//必选
        @SerializedName("mac")// string
        public String mac;//必选

        /**
         * Like model below, filled from the device's Build constants at construction and not by
         * any parameter.
         */
        @SerializedName("vendor")// string
        public String vendor = Build.MANUFACTURER;//必选
        @SerializedName("model")// string
        public String model = Build.MODEL;//必选

        @SerializedName("screen_orientation")// integer
        public int screenOrientation;//必选,0 or no list, 1:竖屏, 2:横屏
        @SerializedName("screen_width")// integer
        public int screenWidth;//必选
        @SerializedName("screen_height")// integer
        public int screenHeight;//必选
        @SerializedName("screen_dpi")// integer
        public int screenDpi;//必选
        @SerializedName("screen_density")// number
        public double screenDensity;//必选

        @SerializedName("connection_type")// integer
        public int connectionType;//必选,0: 不可用, 1: 内网, 2: OTHER, 3:无线, 4: 2G, 5: 3G, 6: 4G, 7: 5G
        @SerializedName("device_type")// integer
        public int deviceType;//必选,1:手机 2:平板, 3:TV, 4:PC
        @SerializedName("carrier")// integer
        public int carrier;//必选,1:移动, 2:联通, 3:电信, 4:广电

        /**
         * These are primitive doubles, so they are never absent: a caller with no location passes
         * 0, and that 0 is sent.
         */
        @SerializedName("longitude")// number
        public double longitude;//可选
        @SerializedName("latitude")// number
        public double latitude;//可选

        /**
         * The 23 arguments are positional and match the field order. Swapping two same-typed ones,
         * such as slotWidth and slotHeight or screenWidth and screenHeight, still compiles and
         * sends the wrong values.
         */
        public MustPart(String id, int slotId, int slotWidth, int slotHeight,
                        String appName, String appPackage, String appVer,
                        String ip, String userAgent, String imei, String oaid, String androidId, String mac,
                        int screenOrientation, int screenWidth, int screenHeight, int screenDpi, double screenDensity,
                        int connectionType, int deviceType, int carrier, double longitude, double latitude) {
            this.id = id;
            this.slotId = slotId;
            this.slotWidth = slotWidth;
            this.slotHeight = slotHeight;
            this.appName = appName;
            this.appPackage = appPackage;
            this.appVer = appVer;
            this.ip = ip;
            this.userAgent = userAgent;
            this.imei = imei;
            this.oaid = oaid;
            this.androidId = androidId;
            this.mac = mac;
            this.screenOrientation = screenOrientation;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.screenDpi = screenDpi;
            this.screenDensity = screenDensity;
            this.connectionType = connectionType;
            this.deviceType = deviceType;
            this.carrier = carrier;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        /**
         * Prints every field in declaration order, including the Build-derived and default values
         * the constructor does not set. It also includes the device identifiers imei, androidId
         * and mac.
         */
        @Override
        public String toString() {
            return "MustPart{" +
                    "id='" + id + '\'' +
                    ", slotId=" + slotId +
                    ", slotWidth=" + slotWidth +
                    ", slotHeight=" + slotHeight +
                    ", appName='" + appName + '\'' +
                    ", appPackage='" + appPackage + '\'' +
                    ", appVer='" + appVer + '\'' +
                    ", ip='" + ip + '\'' +
                    ", userAgent='" + userAgent + '\'' +
                    ", os_type=" + os_type +
                    ", osVersion='" + osVersion + '\'' +
                    ", imei='" + imei + '\'' +
                    ", oaid='" + oaid + '\'' +
                    ", androidId='" + androidId + '\'' +
                    ", mac='" + mac + '\'' +
                    ", vendor='" + vendor + '\'' +
                    ", model='" + model + '\'' +
                    ", screenOrientation=" + screenOrientation +
                    ", screenWidth=" + screenWidth +
                    ", screenHeight=" + screenHeight +
                    ", screenDpi=" + screenDpi +
                    ", screenDensity=" + screenDensity +
                    ", connectionType=" + connectionType +
                    ", deviceType=" + deviceType +
                    ", carrier=" + carrier +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    '}';
        }
    }


}
