/*
 * Shows an ad URL in a WebView with back, forward, refresh and close buttons. The screen is opened
 * through an intent built by buildIntent. initWebview loads the URL from the intent and installs
 * the clients. Links that are market links or not http/https are handed to another app, which
 * closes the browser, while ordinary web links load in place. Page callbacks update the arrow
 * icons, and progress callbacks update the window title and progress bar.
 */
package com.zaldenix.ad.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;

import timber.log.Timber;

public class AdWebBrowser extends Activity {

    private static final String URL_KEY = "URL";

    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, AdWebBrowser.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    private WebView mWebview;
    private ImageButton leftBtn, rightBtn, refreshBtn, closeBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is OK however the screen is left.
        setResult(RESULT_OK);
        // Window features must be requested before setContentView, or the request throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        setContentView(R.layout.ad_activity_browser);

        mWebview = findViewById(R.id.webview);
        leftBtn = findViewById(R.id.image_button_left);
        rightBtn = findViewById(R.id.image_button_right);
        refreshBtn = findViewById(R.id.image_button_refresh);
        closeBtn = findViewById(R.id.image_button_close);

        initWebview();
        initBottomBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initWebview() {
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The URL comes from the extra set in buildIntent.
        mWebview.loadUrl(getIntent().getStringExtra(URL_KEY));
        mWebview.setWebViewClient(new WebViewClientEx());
        mWebview.setWebChromeClient(new WebChromeClientEx());
        mWebview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app views the URL; if none resolves, the
                // download is silently dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (isIntentAvailable(AdWebBrowser.this, intent)) {
                    startActivity(intent);
                }
            }
        });
    }

    private void initBottomBar() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mWebview.canGoForward()) {
                    mWebview.goForward();
                }
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebview.reload();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any failure while querying the package manager counts as no matching activity.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // check if a url is 'http' or 'https' format
    private static boolean isUrlHttpOrHttps(String url) {
        if (url == null) return false;
        final String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    // check if a url is market format
    private static boolean isUrlMarket(String url) {
        if (url == null) return false;
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        // The host is checked first, so an https link to play.google.com counts as a market link
        // even though its scheme is web.
        if ("play.google.com".equals(host) || "market.android.com".equals(host)) {
            return true;
        } else if ("market".equals(scheme)) {
            return true;
        }
        return false;
    }

    // check if a url is market format or is not http or https format
    private static boolean isUrlMarketOrNonHttp(String url) {
        // A "tel:123" URL has scheme tel, so it is non-http and yields true. A null URL also
        // yields true, because both checks return false for null.
        return isUrlMarket(url) || !isUrlHttpOrHttps(url);
    }

    private class WebViewClientEx extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(AdWebBrowser.this, "Error : " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load rather than proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself.
            if (url == null) {
                return false;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Timber.i("should override url loading: %s, isMarketOrNonHttp: %s, intent available: %s",
                    url, isUrlMarketOrNonHttp(url), isIntentAvailable(AdWebBrowser.this, intent));

            // Returning true stops the WebView from loading the URL even when no app can take it,
            // so such a link simply does nothing.
            if (isUrlMarketOrNonHttp(url)) {
                if (isIntentAvailable(AdWebBrowser.this, intent)) {
                    startActivity(intent);
                    AdWebBrowser.this.finish();
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The forward arrow is greyed as soon as navigation starts; onPageFinished then sets
            // both arrows from the real history.
            rightBtn.setImageResource(R.drawable.ad_unright_arrow);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            leftBtn.setImageResource(view.canGoBack() ? R.drawable.ad_left_arrow : R.drawable.ad_unleft_arrow);
            rightBtn.setImageResource(view.canGoForward() ? R.drawable.ad_right_arrow : R.drawable.ad_unright_arrow);
        }
    }

    private class WebChromeClientEx extends WebChromeClient {
        public void onProgressChanged(WebView webView, int progress) {
            setTitle("Loading...");
            // WebView progress runs 0 to 100, while Activity.setProgress expects 0 to 10000, so 50
            // percent becomes 5000.
            setProgress(progress * 100);
            if (progress == 100) {
                setTitle(webView.getUrl());
            }
        }
    }
}
