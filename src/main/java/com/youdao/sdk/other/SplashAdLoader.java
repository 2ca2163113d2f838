/*
 * Loads a splash ad for one placement, trying an ad cached in memory first, then the ad JSON saved
 * on disk, then the ad server, and hands at most one result to the listener per loadAd. The
 * loading flag guards that delivery: onAdLoaded, onAdLoadFailed and handleLoadTimeout act only
 * while it is set, and each clears it, so whichever arrives first wins and later ones are ignored.
 * preload fetches fresh JSON, saves it to disk and fills the shared SplashAdCache for later loads.
 * After destroy, the next guarded completion releases the parameters and listener instead of
 * calling back.
 */
package com.youdao.sdk.other;

import android.text.TextUtils;

import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.SplashEventNative;
import com.youdao.sdk.nativeads.YoudaoSplashAd;
import com.youdao.sdk.nativeads.YoudaoSplashAdLoadListener;
import com.youdao.sdk.nativeads.YoudaoSplashAdParameters;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SplashAdLoader {
    public YoudaoSplashAdLoadListener loadListener;
    public YoudaoSplashAdParameters adParameters;
    /**
     * True from loadAd until the first result or the timeout.
     */
    public boolean loading;
    /**
     * Set only by destroy; once it is set, loadAd and preload refuse to start.
     */
    public boolean destroyed;

    public SplashAdLoader(YoudaoSplashAdParameters adParameters) {
        this.adParameters = adParameters;
    }

    public void loadAd(YoudaoSplashAdLoadListener loadListener) {
        if (destroyed) {
            YouDaoLog.w("splashAd destroyed , can not loadAd");
            return;
        }
        YouDaoLog.d("splashAd loadAd placementId = " + this.adParameters.getPlacementId());
        this.loading = true;
        // The listener is stored before the cache lookup because an ad cached in memory is
        // delivered synchronously inside loadAdFromCache.
        this.loadListener = loadListener;
        loadAdFromCache();
    }

    public void preload() {
        if (destroyed) {
            YouDaoLog.w("splashAd destroyed , can not preload");
            return;
        }
        YouDaoLog.d("splashAd preloadAds placementId = " + this.adParameters.getPlacementId());
        // Three retries allow up to four requests: failures at retry 3, 2 and 1 each start another
        // request, and a failure at 0 ends the chain silently.
        preloadAds(3);
    }

    public final void preloadAds(final int retry) {
        getAdsFromServer(new HttpRequestTask.Listener() {
            @Override
            public void onResponse(String url, HttpResponse response) {
                // A null response, any status other than 200, or a zero content length counts as a
                // failure; a negative (unknown) length is accepted.
                if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getContentLength() != 0) {
                    YouDaoLog.d("splashAd preloadAds success");
                    loadAdFromJson(ResponseUtils.readBodyAsString(response));
                } else {
                    YouDaoLog.d("splashAd preloadAds failed");
                    if (retry > 0) {
                        YouDaoLog.d("splashAd preloadAds retry");
                        preloadAds(retry - 1);
                    }
                }
            }
        });
    }
    
    /**
     * Does nothing if a result already arrived; once it runs, any late result is ignored because
     * loading is cleared.
     */
    public void handleLoadTimeout() {
        if (loading) {
            YouDaoLog.d("splashAd load timeout");
            stopLoading();
            if (destroyed) {
                releaseAdParameters();
            } else {
                loadListener.onAdLoadTimeout();
            }
        }
    }

    public final void loadAdFromCache() {
        YouDaoLog.d("splashAd loadAdFromCache");
        loadCachedAd(new SplashEventNative.SplashListener() {

            @Override
            public void onSplashAdLoadFailed(int errorCode) {
                YouDaoLog.d("splashAd loadAdFromCache fail");
                // Error 1005 from the cache path ends the load as a failure; every other cache
                // failure falls back to a server request.
                if (errorCode == 1005) {
                    onAdLoadFailed(errorCode);
                } else {
                    loadAdFromServer();
                }
            }

            @Override
            public void onSplashAdLoaded(YoudaoSplashAd ad) {
                YouDaoLog.d("splashAd loadAdFromCache success");
                onAdLoaded(ad);
            }
        });
    }

    public final void loadAdFromServer() {
        // Without a network the load ends at once with error 1003, and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(YoudaoSDK.getApplicationContext())) {
            YouDaoLog.w("splashAd loadAdFromServer net unavailable");
            onAdLoadFailed(1003);
            return;
        }
        YouDaoLog.d("splashAd loadAdFromServer");
        final long startTime = System.currentTimeMillis();
        getAdsFromServer(new HttpRequestTask.Listener() {
            @Override
            public void onResponse(String url, HttpResponse response) {
                YouDaoLog.d("splashAd loadAdFromServer time = " + (System.currentTimeMillis() - startTime));
                if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getContentLength() != 0) {
                    YouDaoLog.d("splashAd loadAdFromServer success");
                    String adJson = ResponseUtils.readBodyAsString(response);
                    // The fresh JSON replaces the cached JSON and is also saved to disk after the
                    // single ad is built, so the next load can use it.
                    SplashAdCache.getInstance().setAdJson(adJson);
                    loadSplashAd(adJson, new SplashEventNative.SplashListener() {
                        @Override
                        public void onSplashAdLoaded(YoudaoSplashAd ad) {
                            YouDaoLog.d("splashAd loadAdFromServer buildAd success");
                            onAdLoaded(ad);
                        }

                        @Override
                        public void onSplashAdLoadFailed(int errorCode) {
                            YouDaoLog.d("splashAd loadAdFromServer buildAd fail");
                            onAdLoadFailed(errorCode);
                        }
                    });
                    savePreloadAdInfo(adJson);
                } else {
                    YouDaoLog.d("splashAd loadAdFromServer fail , code = " +
                            (response == null ? "" : response.getStatusCode()));
                    // Reports 1000 for every unusable response, whatever its status.
                    onAdLoadFailed(1000);
                }
            }
        });
    }

    /**
     * Builds the request for the "/gorgon/prebrand.s" path on the configured ad server, splits it
     * into a request URL and a body, and runs it asynchronously, with the result going to the
     * listener.
     */
    public final void getAdsFromServer(HttpRequestTask.Listener listener) {
        long startTime = System.currentTimeMillis();
        String url = new NativeAdRequestBuilder(adParameters.getContext())
                .withAdUnitId(adParameters.getPlacementId())
                .applyRequestParameters(adParameters.getRequestParameters())
                .setLogoHeight(adParameters.getLogoHeight())
                .buildUrl(YouDaoAd.getYouDaoOptions().getYoudaoAdServer().getKey(), "/gorgon/prebrand.s");
        String datauri = UrlUtils.getRequestUrl(url);
        String jsondata = UrlUtils.getRequestBody(url);
        YouDaoLog.d("splashAd getAdsFromServer get request url data time = " + (System.currentTimeMillis() - startTime));
        try {
            ExecutorUtils.execute(new HttpRequestTask(listener), new URL(datauri), jsondata);
        } catch (MalformedURLException e) {
            YouDaoLog.w("splashAd getAdsFromServer exception = ", e);
        }
    }

    /**
     * Writes under the same storage key that getPreloadAdInfo reads; a null JSON is not written.
     */
    public final void savePreloadAdInfo(String json) {
        YouDaoLog.d("splashAd savePreloadAdInfo");
        try {
            if (json != null) {
                FileStorage.writeFile(YoudaoSDK.getApplicationContext(), "youdao_sdk_preload_ad_info", json);
            }
        } catch (IOException e) {
            YouDaoLog.e("savePreloadAdInfo error");
        }
    }

    /**
     * Returns an empty string when the stored file cannot be read.
     */
    public final String getPreloadAdInfo() {
        YouDaoLog.d("splashAd getPreloadAdInfo");
        String json = "";
        try {
            json = FileStorage.readFile(YoudaoSDK.getApplicationContext(), "youdao_sdk_preload_ad_info");
        } catch (IOException e) {
            YouDaoLog.w("getPreloadAdInfo error");
        }
        return json;
    }

    /**
     * Clears the flag and tells the shared cache that this load has finished.
     */
    public final void stopLoading() {
        loading = false;
        SplashAdCache.getInstance().finishLoading();
    }

    public final void onAdLoaded(YoudaoSplashAd ad) {
        if (loading) {
            YouDaoLog.d("splashAd onAdLoaded");
            stopLoading();
            if (destroyed) {
                releaseAdParameters();
            } else {
                // The ad is bound to the parameters' context before the listener receives it.
                ad.bindContext(adParameters.getContext());
                loadListener.onAdLoaded(ad);
            }
        }
    }

    public final void onAdLoadFailed(int errorCode) {
        if (loading) {
            YouDaoLog.d("splashAd onAdLoadFailed");
            stopLoading();
            if (destroyed) {
                releaseAdParameters();
            } else {
                loadListener.onAdLoadFailed(errorCode, ErrorMessages.getErrorMessage(errorCode));
            }
        }
    }

    /**
     * 加载开屏json
     */
    public final void loadAdFromJson(String json) {
        // Empty JSON is ignored; otherwise the JSON is cached, saved to disk and passed to
        // loadSplashAds, and each ad reported back is put into the shared cache, while failures
        // are only logged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SplashAdCache.getInstance().setAdJson(json);
        savePreloadAdInfo(json);
        new SplashEventNative().loadSplashAds(adParameters, json, new SplashEventNative.SplashListener() {
            @Override
            public void onSplashAdLoaded(YoudaoSplashAd nativeAd) {
                YouDaoLog.w("splashAd onSplashAdLoaded creativeId = " + nativeAd.getCreativeId());
                SplashAdCache.getInstance().putAd(nativeAd);
            }

            @Override
            public void onSplashAdLoadFailed(int errorCode) {
                YouDaoLog.w("splashAd onSplashAdLoadFailed errorCode = " + errorCode);
            }
        });
    }

    public final void loadSplashAd(String json, final SplashEventNative.SplashListener listener) {
        new SplashEventNative().loadSplashAd(adParameters, json, listener);
    }

    /**
     * Serves the ad cached in memory synchronously when there is one; otherwise stores the JSON
     * read from disk in the cache and builds an ad from it.
     */
    public final void loadCachedAd(SplashEventNative.SplashListener listener) {
        YoudaoSplashAd nativeAd = SplashAdCache.getInstance().getAd();
        if (nativeAd == null) {
            YouDaoLog.d("cacheJson build ad");
            String info = getPreloadAdInfo();
            SplashAdCache.getInstance().setAdJson(info);
            loadSplashAd(info, listener);
        } else {

            YouDaoLog.d("cached memory ad");
            listener.onSplashAdLoaded(nativeAd);
        }
    }

    /**
     * The null check makes repeated calls do nothing after the first.
     */
    public final void releaseAdParameters() {
        if (adParameters != null) {
            adParameters.destroy();
            adParameters = null;
        }
        loadListener = null;
    }


    /**
     * Only sets the flag; the parameters are released by the next guarded completion while a load
     * is pending, and not at all if no load is pending.
     */
    public void destroy() {
        destroyed = true;
    }
}
