/*
 * Stand-in for the Youdao ad SDK's cache of brand-ad tracking reports. No brand ad is ever shown
 * here, so there is nothing to upload.
 */
package com.youdao.sdk.nativeads;

public class BrandTrackerMgr {
    private static final BrandTrackerMgr INSTANCE = new BrandTrackerMgr();

    public static BrandTrackerMgr getInstance() {
        return INSTANCE;
    }

    public void uploadCachedBrandAdInfo() {
    }

    public void uploadBrandCache() {
    }
}
