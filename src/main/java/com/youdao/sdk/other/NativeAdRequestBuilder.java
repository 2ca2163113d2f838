/*
 * Builds the query URL for a native ad request. The fluent setters only store values in fields.
 * `populateParams` then starts the URL from a host and path and appends ad-unit, targeting,
 * device, network, battery, sensor and storage parameters through the inherited `addParam`.
 * `generateUrlString` and `buildUrl` both run `populateParams` and pass the finished string
 * through `encrypt`. All setters must be called before either build method, because the values are
 * read only at build time.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.CacheAdUtil;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNativeMultiAdRenderer;

public class NativeAdRequestBuilder extends AdRequestBase {
    /**
     * Read once from the global options when the builder is created, so later option changes do
     * not reach this instance. It is sent only by `generateUrlString`, not by `buildUrl`.
     */
    public String adnet = YouDaoAd.getYouDaoOptions().getAdnet();
    public String styleName;
    public String desiredAssets;
    /**
     * Held as a string so `setSequenceNumber` can skip it while it is still null.
     */
    public String sequenceNumber;//platform use this param. so dont’ change this code.
    public String creativeIds;
    /**
     * The default of zero means no `logo_height` parameter is sent.
     */
    public int logoHeight;
    /**
     * Defaults to false, which leaves out the `lastBrandIds` lookup entirely.
     */
    public boolean lastBrandIdsEnabled;
    public NativeAdRequestBuilder(Context context){
        super(context);
    }

    @Override
    public  NativeAdRequestBuilder withAdUnitId(String adUnitId){
        mAdUnitId = adUnitId;
        return this;
    }

    /**
     * For example, `setSequenceNumber2(7)` stores "7", which is later sent as `MAGIC_NO=7`.
     */
    public NativeAdRequestBuilder setSequenceNumber2(int sequenceNumber){
        this.sequenceNumber=String.valueOf(sequenceNumber);
        return this;
    }

    /**
     * 构建请求URL
     */
    @Override
    public String generateUrlString(String host) {
        // `populateParams` has to run first because it starts the URL string. `adnet` is appended
        // after all the shared parameters.
        populateParams(host,"/gorgon/request.s");
        addAdnetParam();
        return encrypt(getFinalUrlString());
    }

    /**
     * 获取广告创意ids
     */
    public final void setCreativeIds(){
        // A null or empty value adds no `cids` parameter.
        if(!TextUtils.isEmpty(creativeIds)){
            addParam("cids",creativeIds);
        }
    }


    public final void setDesiredAssets() {
        // The null check comes before `isBlank`, and whitespace-only values are skipped as well.
        if (desiredAssets != null && !StringUtils2.isBlank(desiredAssets)) {
            addParam("assets", desiredAssets);
        }
    }

    public void setLastBrandId() {
        if (lastBrandIdsEnabled) {
            // The cache is keyed by ad unit, so `withAdUnitId` must have been called before
            // building for the right ids to be found.
            String localCreativeIds = CacheAdUtil.getAdCreativeIdsString(mAdUnitId);
            if (!TextUtils.isEmpty(localCreativeIds)) {
                addParam("lastBrandIds", localCreativeIds);
            }
        }
    }

    @Override
    public void setSdkVersion(String version){
        // Overrides the base method so the version goes under the key `nsv`.
        addParam("nsv",version);
    }

    /**
     * platform use this param. so dont’ change this code.
     */
    public final void setSequenceNumber(){
        if(!TextUtils.isEmpty(sequenceNumber)){
            addParam("MAGIC_NO",sequenceNumber);
        }
    }

    public final void setStyleName(){
        // Added even when `styleName` is null, so any null handling is left to `addParam`.
        addParam("sn", styleName);
    }

    public NativeAdRequestBuilder applyRequestParameters(RequestParameters requestParameters) {
        // A null argument keeps the earlier keywords, location and assets. A non-null argument
        // overwrites all three, even with null values.
        if (requestParameters != null) {
            mKeywords = requestParameters.getKeywords();
            mLocation = requestParameters.getLocation();
            desiredAssets = requestParameters.getDesiredAssets();
        }

        return this;
    }

    public NativeAdRequestBuilder setCreativeIds2(String creativeIds){
        this.creativeIds = creativeIds;
        return this;
    }

    public NativeAdRequestBuilder setLastBrandIdsEnabled(boolean enabled) {
        this.lastBrandIdsEnabled = enabled;
        return this;
    }

    /**
     * Works like `generateUrlString`, but the caller picks the path and no `adnet` parameter is
     * added.
     */
    public String buildUrl(String host, String path) {
        populateParams(host,path);
        return encrypt(getFinalUrlString());
    }

    public NativeAdRequestBuilder setStyleName2(YouDaoNativeMultiAdRenderer adRenderer) {
       // The style name is whatever the renderer's `toString` returns, and a null renderer throws
       // `NullPointerException` here.
       this.styleName = adRenderer.toString();
       return this;
    }

    public NativeAdRequestBuilder setNotSupportTargetedAd2(boolean notSupportTargetedAd) {
        this.notSupportTargetedAd = notSupportTargetedAd;
        return this;
    }

    public NativeAdRequestBuilder setLogoHeight(int logoHeight){
        this.logoHeight = logoHeight;
        return this;
    }

    public final void addLogoHeightParam() {
        // A height of zero or less is left out.
        if (logoHeight > 0) {
            addParam("logo_height", String.valueOf(logoHeight));
        }
    }

    public void populateParams(String host, String path) {
        initUrlString(host, path); //拼入host
        setAdUnitId(mAdUnitId); //请求广告位
        setKeywords(mKeywords);
        setStyleName(); //返回广告样式
        setExternalStoragePermission(true);
        // Populate location data

        Location location = mLocation;
        // Keeps the "unspecified" code when the caller supplied a location, because the resolver
        // is then skipped.
        NativeErrorCode errorCode = NativeErrorCode.LOCATION_UNSPECIFIED;
        // The resolver is asked only when no location was given and positioning is on. It returns
        // the location at index 0 and its error code at index 1.
        if (location == null && YouDaoAd.getYouDaoOptions().isPositionEnabled()) {
            Object[] objects = LocationResolver.getLocation(mContext, LocationCriteria.getLimit(), LocationCriteria.getMode());
            location = (Location) objects[0];
            errorCode = (NativeErrorCode) objects[1];
        }
        // When positioning is off, this replaces the error code even if a caller-supplied location
        // is still passed on below.
        if(!YouDaoAd.getYouDaoOptions().isPositionEnabled()){
            errorCode = NativeErrorCode.LOCATION_DISABLED;
        }
        setLocation(location,errorCode);
        DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.getInstance(mContext);
        setSdkVersion(deviceInfoProvider.getSdkVersion());
        setDeviceInfo(deviceInfoProvider.getDeviceManufacturer(), deviceInfoProvider.getDeviceModel(), deviceInfoProvider.getDeviceProduct());
        setUdid(deviceInfoProvider.getUdid());
        setAUid(deviceInfoProvider.getAUid());

        setOSVR(deviceInfoProvider.getOSVR());
        setOSVS(deviceInfoProvider.getOSVS());
        setDoNotTrack(deviceInfoProvider.getDoNotTrack());
        setTimezone(TimeZoneUtil.getTimezoneOffset());
        setOrientation(deviceInfoProvider.getOrientation());

        setDensity(deviceInfoProvider.getDensity());
        setDensityDpi(deviceInfoProvider.getDensityDpi());
        setScreenWidth(deviceInfoProvider.getScreenWidth());
        setScreenHeight(deviceInfoProvider.getScreenHeight());

        // the operator code carries both MCC and MNC
        String mc = deviceInfoProvider.getNetworkOperator();
        // Both setters get the same full operator string.
        setMccCode(mc);
        setMncCode(mc);
        setIsoCountryCode(deviceInfoProvider.getIsoCountryCode());
        setCarrierName(deviceInfoProvider.getCarrierName());

        setNetworkType(deviceInfoProvider.getNetworkType());
        setDetailNetworkType(deviceInfoProvider.getDetailNetworkType());
        setAppVersion(deviceInfoProvider.getAppVersion());
        setDesiredAssets();
        setPackage(deviceInfoProvider.getPackageName());
        /*
         * platform use this param. so dont’ change this code.
         */
        setSequenceNumber();
        setCreativeIds();

        setWifi();

        setPosition(); //位置信息

        setCid();

        setImei(deviceInfoProvider.getImei());

        setOaid();
        setLastBrandId();
        setNotSupportTargetedAd();
        addLogoHeightParam();
        // One try block covers every battery, sensor and storage parameter. The first exception
        // skips all the later ones but keeps those already added, and it is only logged, so the
        // URL is still built.
        try {
            addParam("bat_plu", String.valueOf(deviceInfoProvider.getBatteryInfo().getPlugged()));
            addParam("bat_lev", String.valueOf(deviceInfoProvider.getBatteryInfo().getLevel()));
            addParam("bat_sca", String.valueOf(deviceInfoProvider.getBatteryInfo().getScale()));
            addParam("bat_hel", String.valueOf(deviceInfoProvider.getBatteryInfo().getHealth()));
            addParam("bat_pre", Boolean.toString(deviceInfoProvider.getBatteryInfo().isPresent()));
            addParam("bat_sta", String.valueOf(deviceInfoProvider.getBatteryInfo().getStatus()));

            addParam("bat_tec", deviceInfoProvider.getBatteryInfo().getTechnology());
            addParam("bat_vol", String.valueOf(deviceInfoProvider.getBatteryInfo().getVoltage()));

            addParam("bat_tem", String.valueOf(deviceInfoProvider.getBatteryInfo().getTemperature()));

            addParam("sen_acc", deviceInfoProvider.getSensorInfo().getAccelerometer());
            addParam("sen_gra", deviceInfoProvider.getSensorInfo().getGravity());
            addParam("sen_gyr", deviceInfoProvider.getSensorInfo().getGyroscope());
            addParam("sen_humi", deviceInfoProvider.getSensorInfo().getHumidity());
            addParam("sen_lig", deviceInfoProvider.getSensorInfo().getLight());
            addParam("sen_liacc", deviceInfoProvider.getSensorInfo().getLinearAcceleration());
            addParam("sen_magn", deviceInfoProvider.getSensorInfo().getMagneticField());
            addParam("sen_orien", deviceInfoProvider.getSensorInfo().getOrientation());
            addParam("sen_pres", deviceInfoProvider.getSensorInfo().getPressure());
            addParam("sen_prox", deviceInfoProvider.getSensorInfo().getProximity());
            addParam("sen_rota", deviceInfoProvider.getSensorInfo().getRotationVector());
            addParam("sen_temp", deviceInfoProvider.getSensorInfo().getTemperature());

            // Each key takes a fixed index of the returned arrays, so the order of those arrays
            // decides which value goes under which key.
            addParam("rom_t", deviceInfoProvider.getRomSpace()[0]);
            addParam("rom_f", deviceInfoProvider.getRomSpace()[1]);
            addParam("ram_t", deviceInfoProvider.getRamInfo()[0]);
            addParam("ram_f", deviceInfoProvider.getRamInfo()[1]);
            addParam("ram_thres", deviceInfoProvider.getRamInfo()[2]);
            addParam("ram_low", deviceInfoProvider.getRamInfo()[3]);

            addParam("sdc_t", deviceInfoProvider.getSdCardSpace()[0]);
            addParam("sdc_f", deviceInfoProvider.getSdCardSpace()[1]);
        } catch (Exception e) {
            YouDaoLog.e("", e);
        }

    }





    /**
     * Sends the value captured at construction, which may be null if the options had none.
     */
    public final void addAdnetParam() {
        addParam("adnet", adnet);
    }
}
