/*
 * Sends a one-time conversion ping when an advertised app is downloaded or opened. Each track
 * method fills a URL builder with the app and ad fields and then calls sendTrackingOnce. That
 * method fires the URL only if SettingsPrefs has no "true" flag under a key made from the package,
 * version and event, and then stores the flag. The builder adds device identifiers when the URL is
 * generated, using the context that sendTrackingOnce saved just before.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

public class ConversionTracker {
   public Context context;
   public SharedPreferences prefs;

   public void trackDownload(Context context, String packageName, String appVersion, String appName, String slotId, String variantId, String BID) {
      ConversionTracker.ConversionUrlBuilder urlBuilder = new ConversionTracker.ConversionUrlBuilder("conv.youdao.com");
      urlBuilder.setAppName(appName);
      urlBuilder.setPkgName(packageName);
      urlBuilder.setAppVersion(appVersion);
      urlBuilder.setSlotId(slotId);
      urlBuilder.setVariantId(variantId);
      // IDS "0" marks a download. trackOpen sends "1" and is otherwise the same.
      urlBuilder.setIds("0");
      urlBuilder.setBid(BID);
      urlBuilder.setConvertType(1);
      // The key includes the version, so an update tracks again. For example, "com.example.app-2.1
      // download tracked" and "…-2.2 download tracked" are separate flags.
      this.sendTrackingOnce(context, urlBuilder, packageName + "-" + appVersion + " download tracked");
   }

   public void trackOpen(Context context, String packageName, String appVersion, String appName, String slotId, String variantId, String BID) {
      ConversionTracker.ConversionUrlBuilder urlBuilder = new ConversionTracker.ConversionUrlBuilder("conv.youdao.com");
      urlBuilder.setAppName(appName);
      urlBuilder.setPkgName(packageName);
      urlBuilder.setAppVersion(appVersion);
      urlBuilder.setSlotId(slotId);
      urlBuilder.setVariantId(variantId);
      urlBuilder.setIds("1");
      urlBuilder.setBid(BID);
      urlBuilder.setConvertType(1);
      this.sendTrackingOnce(context, urlBuilder, packageName + "-" + appVersion + " open tracked");
   }

   /**
    * Does nothing when context is null. The saved context must be set before generateUrlString
    * runs, because the builder reads it through ConversionTracker.this.
    */
   public void sendTrackingOnce(Context context, ConversionUrlBuilder conversionUrl, String uniqueId) {
      if(context != null) {
         this.context = context;
         this.prefs = SettingsPrefs.getSettingsPrefs();
         String trackedFlag = this.prefs.getString(uniqueId, "");
         if(!"true".equalsIgnoreCase(trackedFlag)) {
            TrackingHitter.fireTrackingUrl(conversionUrl.generateUrlString("conv.youdao.com"));
            // The flag is written right after the fire call returns, and commit writes it
            // synchronously, so a repeat call sees it at once.
            this.prefs.edit().putString(uniqueId, "true").commit();
         }
      }

   }

   /**
    * Inner class, so it needs the enclosing tracker for the context used when the URL is
    * generated.
    */
   public class ConversionUrlBuilder extends RequestParamsBase {
      public ConversionUrlBuilder(String serverHostname) {
         this.initUrlString(serverHostname, "/api/push/youdao");
      }

      public void setOs() {
         this.addParam("os", "ANDROID");
      }

      public void setAppName(String appName) {
         this.addParam("appName", appName);
      }

      public final void setPkgName(String pkgName) {
         this.addParam("pkgName", pkgName);
      }

      public void setAppVersion(String appVersion) {
         this.addParam("appVersion", appVersion);
      }

      public void setSlotId(String slotId) {
         this.addParam("slotId", slotId);
      }

      public void setVariantId(String variantId) {
         this.addParam("variantId", variantId);
      }

      public void setIds(String IDS) {
         this.addParam("IDS", IDS);
      }

      public void setBid(String BID) {
         this.addParam("BID", BID);
      }

      public void setImei(String imei) {
         this.addParam("imei", imei);
      }

        public void setAuid(String auid){
            this.addParam("auid", auid);
        }

      public void setConvertType(int convertType){
         this.addParam("convertType", String.valueOf(convertType));
      }

      /**
       * Ignores serverHostname; the host and path come from the constructor. Device fields are
       * added here, so they reflect the device when the URL is generated.
       */
      @Override
      public String generateUrlString(String serverHostname) {
        DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.getInstance(ConversionTracker.this.context);
        this.setImei(deviceInfoProvider.getImei());
        this.setOaid();
        this.setUdid(deviceInfoProvider.getUdid());
        this.setAuid(deviceInfoProvider.getAuid());
        this.setOs();
        return this.getFinalUrlString();

      }
   }
}
