/*
 * Reports the outcome of an ad's app download or deep-link open. It builds one shared parameter
 * map from the ad response and the result, then posts that same map to every tracker URL the
 * response lists for the event. A null response is logged and nothing is sent.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.HashMap;
import java.util.Map;

public class DataTracker
{
  public static void reportAppDownloadResult(NativeResponse nativeResponse, boolean success, String downloadUrl)
  {
    if (nativeResponse == null) {
      YouDaoLog.w("DataTracker reportAppDownloadResult nativeResponse is null");
      return;
    }
    // The map is built once and reused for every tracker. An empty tracker list means nothing is
    // posted.
    Map<String, String> params = new TrackerParams(nativeResponse).setDownloadResult(success).setDownloadUrl(downloadUrl).build();
    for (String trackerUrl : nativeResponse.getMApkDownloadTrackers()) {
      TrackingHitter.postTrackingUrl(trackerUrl, params);
    }
  }
  
  public static void reportSchemeOpenResult(NativeResponse nativeResponse, boolean success, String schemeUrl)
  {
    if (nativeResponse == null) {
      YouDaoLog.w("DataTracker reportSchemeOpenResult nativeResponse is null");
      return;
    }
    Map<String, String> params = new TrackerParams(nativeResponse).setSchemeResult(success).setSchemeUrl(schemeUrl).build();
    for (String trackerUrl : nativeResponse.getMInvokeTrackers()) {
      TrackingHitter.postTrackingUrl(trackerUrl, params);
    }
  }
  
  /**
   * Builder over a single HashMap that holds the ad's identifiers. Each setter adds one key and
   * returns this, so calls can be chained.
   */
  public static class TrackerParams
  {
    public Map<String, String> params = new HashMap();
    
    /**
     * The slot, creative and bid ids are filled in at construction, so every report carries them.
     */
    public TrackerParams(NativeResponse nativeResponse)
    {
      this.params.put("slot_id", nativeResponse.getAdUnitId());
      this.params.put("creative_id", nativeResponse.getCreativeId());
      this.params.put("bid_id", nativeResponse.getYouDaoBid());
    }
    
    /**
     * Returns the live map rather than a copy; later setter calls on this builder change the same
     * map.
     */
    public Map<String, String> build()
    {
      return this.params;
    }
    
    public TrackerParams setDownloadResult(boolean success)
    {
      // The flag is encoded as "1" for success and "0" for failure. setSchemeResult uses the same
      // encoding.
      this.params.put("download_result", success ? "1" : "0");
      return this;
    }
    
    public TrackerParams setDownloadUrl(String downloadUrl)
    {
      this.params.put("download_url", downloadUrl);
      return this;
    }
    
    public TrackerParams setSchemeResult(boolean success)
    {
      this.params.put("scheme_result", success ? "1" : "0");
      return this;
    }
    
    public TrackerParams setSchemeUrl(String schemeUrl)
    {
      this.params.put("scheme_url", schemeUrl);
      return this;
    }
  }
}
