/*
 * Keeps one shared HttpProxyCacheServer, built on first request, that caches up to 50 files under
 * DownloadConfig.downloadPath.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheProvider {

    public static HttpProxyCacheServer proxyServer;

    public static HttpProxyCacheServer getProxy(Context context) {
        if (null == proxyServer) {
            proxyServer = createProxy(context);
        }
        return proxyServer;
    }

    /**
     * Builds a new server on every call without storing it; getProxy is the path that reuses one.
     */
    public static HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(50)
                .cacheDirectory(new File(DownloadConfig.downloadPath)).
                        build();
        return proxy;
    }
}
