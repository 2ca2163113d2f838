/*
 * Stand-in for the Youdao ad SDK's cache of brand ads: no ad is cached here.
 */
package com.youdao.sdk.nativeads;

public class CacheAdUtil {
    public static String getAdCreativeIdsString(String adUnitId) {
        return "";
    }
}
