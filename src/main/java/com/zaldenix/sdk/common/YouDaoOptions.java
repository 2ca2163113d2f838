/*
 * Holds ad SDK settings in volatile fields, with Lombok generating accessors and hand-written
 * methods adding rules. The tracking interval has a 60-second floor. The Facebook and Google
 * switches share the adnet set, which getAdnet turns into a string or null.
 */
package com.zaldenix.sdk.common;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * Lombok skips any accessor written by hand here, so getAdnet returns a String rather than the
 * Set.
 */
@Data
public class YouDaoOptions {
    private volatile boolean isWifiEnabled = true;
    private volatile boolean openLandPageWithNoNet = false;
    private volatile boolean isPositionEnabled = true;
    private volatile boolean isSdkOpenOtherApkEnabled = true;
    private volatile boolean isSdkBrowserOpenLandpageEnabled = true;
    private volatile boolean isSdkDownloadApkEnabled = true;

    private volatile boolean is7DaysPreloadEnabled = false;
    private volatile long appTrackInterval = 60000;
    private volatile boolean openLandPageViewinQuickMode = true;

    private volatile String faceBookAdId = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Null until a network is first enabled; disabling every network leaves an empty set, not
     * null.
     */
    private volatile Set adnet = null;
    private volatile AdServer youdaoAdServer = AdServer.ONLINE;

    /** The ad server that splash ads come from. */
    public enum AdServer {
        /**
         * The single server constant; getKey gives its base address.
         */
        ONLINE("http://gorgon.youdao.com");

        private final String key;

        AdServer(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public String getAdnet() {
      // Null and empty sets both yield null; otherwise the set's toString is used, so a set
      // holding google gives "[google]", and with two entries the order is not fixed.
      if(adnet != null && adnet.size() != 0) {
        return  adnet.toString();
      }
      return null;
    }
    public void setAppTrackInterval(long interval) {
        // Clamps to at least 60000: 30000 becomes 60000, while 90000 is kept.
        appTrackInterval = interval >= 60000 ? interval : 60000;
    }
    public String getFaceBookAdId() {
        return faceBookAdId;
    }
    public void setFaceBookAdId(String id) {
        faceBookAdId = id;
    }
    public void setFaceBookEnable(boolean enabled) {
      if(enabled) {
        if(adnet == null) {
          adnet = new HashSet();
        }
        adnet.add("facebook");
      } else {
        // Disabling before any enable leaves adnet null.
        if(adnet == null) {
          return;
        }
        adnet.remove("facebook");
      }
    }
    public void setGoogleEnable(boolean enabled) {
        if(enabled) {
            if(adnet == null) {
                adnet = new HashSet();
            }
            adnet.add("google");
        } else {
            if(adnet == null) {
                return;
            }
            adnet.remove("google");
        }
    }

}
