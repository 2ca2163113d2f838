/*
 * Builds a request URL: initUrlString sets the host and path, addParam appends encoded query
 * values (empty ones are left out), and getFinalUrlString returns the result. The setters add the
 * device and app values that every request of the ad SDK carries; subclasses supply the rest in
 * generateUrlString.
 */
package com.youdao.sdk.other;

import android.net.Uri;
import android.text.TextUtils;

import com.youdao.sdk.common.OAIDHelper;

public abstract class RequestParamsBase {
    private StringBuilder url = new StringBuilder();
    private boolean firstParam = true;

    public abstract String generateUrlString(String host);

    public void setExternalStoragePermission(boolean externalStoragePermission) {
    }

    public void initUrlString(String host, String path) {
        url = new StringBuilder(host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host);
        url.append(path);
        firstParam = true;
    }

    public void addParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        url.append(firstParam ? '?' : '&').append(key).append('=').append(Uri.encode(value));
        firstParam = false;
    }

    public String getFinalUrlString() {
        return url.toString();
    }

    /** Encrypts the query as the ad server expects it (UrlEncryptor). */
    public String encrypt(String urlString) {
        return UrlEncryptor.encryptUrlQuery(urlString);
    }

    public void setOaid() {
        addParam("oaid", OAIDHelper.getInstance().getOAID());
    }

    public void setDeviceInfo(String manufacturer, String model, String product) {
        addParam("dn", manufacturer + "," + model + "," + product);
    }

    public void setUdid(String udid) {
        addParam("udid", udid);
    }

    public void setAUid(String auid) {
        addParam("auid", auid);
    }

    public void setOSVR(String release) {
        addParam("osv", release);
    }

    public void setOSVS(String sdkInt) {
        addParam("os_api", sdkInt);
    }

    public void setDoNotTrack(boolean doNotTrack) {
        if (doNotTrack) {
            addParam("dnt", "1");
        }
    }

    public void setAppVersion(String appVersion) {
        addParam("av", appVersion);
    }



    public void setApiVersion(String apiVersion) {
        addParam("api", apiVersion);
    }
}
