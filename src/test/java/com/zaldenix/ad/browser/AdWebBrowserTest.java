/*
 * Robolectric tests that launch AdWebBrowser from its buildIntent with an ad url and inspect its
 * WebView. One checks that the url is what gets loaded. The other checks that a download no app
 * can open leaves the activity running.
 */
package com.zaldenix.ad.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad's link opens in the ad browser's page. */
@RunWith(RobolectricTestRunner.class)
public class AdWebBrowserTest {

    @Test
    public void opensTheAdsPage() {
        String url = "http://voa.example/ad.html";
        // setup moves the activity through create, start and resume, so loading has begun by the
        // time get returns.
        AdWebBrowser browser = Robolectric.buildActivity(AdWebBrowser.class,
                AdWebBrowser.buildIntent(RuntimeEnvironment.getApplication(), url)).setup().get();

        WebView webView = browser.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aDownloadThatNoAppOpensKeepsThePage() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // matches the intent, as on a device with no app for the file. Without it Robolectric
        // accepts any intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AdWebBrowser browser = Robolectric.buildActivity(AdWebBrowser.class, AdWebBrowser.buildIntent(
                RuntimeEnvironment.getApplication(), "http://voa.example/ad.html")).setup().get();

        WebView webView = browser.findViewById(R.id.webview);
        // Calls the WebView's registered download listener directly, with an apk mime type and a
        // length of 100 bytes.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://voa.example/app.apk",
                "", "", "application/vnd.android.package-archive", 100);
        // The failed hand-off must not have led the activity to call finish.
        assertFalse(browser.isFinishing());
    }
}
