/*
 * Stand-in for the Youdao ad SDK's renderer of several ad styles: a request names the styles it
 * can draw by toString(); this one draws none.
 */
package com.youdao.sdk.nativeads;

public class YouDaoNativeMultiAdRenderer {
    @Override
    public String toString() {
        return "";
    }
}
