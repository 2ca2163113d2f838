/*
 * Stand-in for the Youdao ad SDK's renderers of native ads by style name. No ad style is served
 * here, so no renderer is registered and getRender finds none.
 */
package com.youdao.sdk.video;

import com.youdao.sdk.nativeads.YouDaoAdRenderer;

public class YouDaoNativeRenderMgr {
    private static final YouDaoNativeRenderMgr INSTANCE = new YouDaoNativeRenderMgr();

    public static YouDaoNativeRenderMgr getRenderMgr() {
        return INSTANCE;
    }

    public YouDaoAdRenderer getRender(String renderName) {
        return null;
    }
}
