/*
 * Tracks a native ad's landing-page visit by requesting a script from a URL built from the ad's
 * and device's identifiers, caching the reply body in shared preferences, and creating a
 * YouDaoBrowserSniffer stamped with the open time. The sniffer field stays null until startSniffer
 * runs, so submitHoverTime does nothing and getBrowserSniffer returns null before then.
 * getSnifferJs returns an empty string until a download has succeeded.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.net.Uri;

import com.youdao.sdk.common.OAIDHelper;
import com.youdao.sdk.common.YouDaoBrowserSniffer;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeResponse;

import java.net.URL;

public class BrowserSnifferHelper {

    private static final String SNIFFER_JS_KEY = "sniffer_js";

    public YouDaoBrowserSniffer browserSniffer = null;

    public BrowserSnifferHelper() {
    }

    public void submitHoverTime() {
        if (browserSniffer != null) {
            browserSniffer.submitHoverTime();
        }
    }

    /**
     * The script request is only started here and is not awaited, so the sniffer below is built at
     * once; each call replaces any earlier sniffer.
     */
    public void startSniffer(final NativeResponse data, final Context context) {
        BrowserSnifferHelper.fetchSnifferJs(context, data);
        String landingPage = data.getClickDestinationUrl();
        String title = data.getTitle();
        String adId = data.getCreativeId();
        String slotId = data.getAdUnitId();
        String bidId = data.getYouDaoBid();
        browserSniffer = new YouDaoBrowserSniffer(landingPage, title, adId,
                slotId, bidId, context);
        browserSniffer.setStartOpenTime(System.currentTimeMillis());
    }

    public static void fetchSnifferJs(final Context context,
                                      final NativeResponse response) {
        HttpRequest request = new HttpRequest(
                new HttpRequest.HttpRequestCallback() {
                    @Override
                    public void onResponse(final String url,
                                           final HttpResponse response) {
                        // Only a 200 reply with a readable body overwrites the cache; other
                        // statuses, a null response or a null body leave the earlier script in
                        // place.
                        if (response != null && response.getStatusCode() == 200) {
                            String js = ResponseUtils.readBodyAsString(response);
                            if (js == null) return;
                            saveSnifferJs(context, js);
                        }
                    }
                });

        // Failures while building the URL or starting the request are only logged, so the ad flow
        // goes on without a fresh script.
        try {
            String url = buildTrackUrl(response, context);
            ExecutorUtils.executeOnMainThread(request, new URL(url));
        } catch (Exception e) {
            YouDaoLog.d("Failed to download json", e);
        }
    }

    public YouDaoBrowserSniffer getBrowserSniffer() {
        return browserSniffer;
    }

    /**
     * commit() writes synchronously, so the calling thread waits until the script is stored.
     */
    public static void saveSnifferJs(Context context, String js) {
        SettingsPrefs.getSettingsPrefs().edit().putString(SNIFFER_JS_KEY, js).commit();
    }

    public static String getSnifferJs(Context context) {
        return SettingsPrefs.getSettingsPrefs().getString(SNIFFER_JS_KEY, "");
    }

    /**
     * Each value goes through Uri.encode so a landing page containing & or = cannot break the
     * query string, and the returned URL ends with a trailing &.
     */
    public static String buildTrackUrl(final NativeResponse response,
                                       final Context context) {
        String adId = Uri.encode(response.getCreativeId());
        String landingPage = Uri.encode(response.getClickDestinationUrl());
        String bidId = Uri.encode(response.getYouDaoBid());
        String slotId = Uri.encode(response.getAdUnitId());
        DeviceInfoProvider infoProvider = DeviceInfoProvider.getInstance(context);
        String imei = Uri.encode(infoProvider.getImei());
        String oaid = Uri.encode(OAIDHelper.getInstance().getOAID());
        String udid = Uri.encode(infoProvider.getUdid());
        String auid = Uri.encode(infoProvider.getAuid());

        return "https://conv.adtracking.example/js/sdk/track.js?"
                + "adId=" + adId + "&"
                + "landpage=" + landingPage + "&"
                + "bidId=" + bidId + "&"
                + "slotId=" + slotId + "&"
                + "imei=" + imei + "&"
                + "oaid=" + oaid + "&"
                + "udid=" + udid + "&"
                + "auid=" + auid + "&";
    }

}
