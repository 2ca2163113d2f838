/*
 * Stand-in for SecVerify's cached-token settings.
 */
package com.mob.secverify.login.impl.cache;

public class CacheOAuthManager {
    private static final CacheOAuthManager INSTANCE = new CacheOAuthManager();
    private int cacheType = -1;
    private String cacheUrl;

    public static CacheOAuthManager getInstance() {
        return INSTANCE;
    }

    public void setCacheType(int cacheType) { this.cacheType = cacheType; }
    public void setCacheUrl(String cacheUrl) { this.cacheUrl = cacheUrl; }
}
