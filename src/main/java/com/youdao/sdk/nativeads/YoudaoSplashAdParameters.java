/*
 * Load settings built with Lombok's builder and read only through getters.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@AllArgsConstructor
@Builder
@Getter
public class YoudaoSplashAdParameters {
    private Context           context;
    private String            placementId;
    private int               logoHeight;
    private RequestParameters requestParameters;

    /**
     * Drops the context and the request parameters, so their getters return null afterwards.
     */
    public void destroy() {
        context = null;
        requestParameters = null;
    }
}
