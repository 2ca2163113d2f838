/*
 * Shows a web page for a given user id in a popup, with a loading indicator until the page
 * finishes and a close button. The constructor builds the URL from the user id and configures the
 * WebView. It installs DailyClient to swap the loading container and the WebView as pages start
 * and finish. It also registers this window as a JavaScript object named zaldenix. Page script
 * calls onFootImgClick or onAdSpanClick, and both hand their string to the OnAdClickListener set
 * through setOnAdClickListener.
 */
package com.zaldenix.voaseries.ui.widget.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaldenix.voaseries.R;

/**
 * 弹窗
 */

public class DailyBonusOldWindow extends PopupWindow {

    WebView mWebView;

    LinearLayout mLoadingContainer;

    ImageView mCloseIv;

    private OnAdClickListener mListener;

    private String mUrl;

    public DailyBonusOldWindow(Context context, int userId) {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_daily_bonus_old, null);
        setContentView(contentView);

        mWebView = (WebView) contentView.findViewById(R.id.webview);
        mLoadingContainer = (LinearLayout) contentView.findViewById(R.id.linear_loading_container);
        mCloseIv = (ImageView) contentView.findViewById(R.id.image_close);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose(v);
            }
        });

        // The user id goes into the query in its decimal form, and the rest of the URL is fixed.
        mUrl = "http://api.appmaker.example/credits/qiandao.jsp?uid=" + userId + "&appid=217";

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.WindowAnimation);

        // Settings, clients and the JavaScript object are all in place before loadUrl. The first
        // load therefore already runs with script enabled and can see the zaldenix object, while
        // an interface added later only appears after the next load.
        setWebView(mWebView);

        mWebView.setWebViewClient(new DailyClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(this, "zaldenix");
        mWebView.loadUrl(mUrl);
    }

    /**
     * Returns this so it can be chained after the constructor. The page is already loading by
     * then, so script clicks that arrive before a listener is set are dropped by the null checks.
     */
    public DailyBonusOldWindow setOnAdClickListener(OnAdClickListener listener) {
        mListener = listener;
        return this;
    }

    private class DailyClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including navigation inside the page, hides the WebView and shows
            // the loading container until onPageFinished reverses it.
            mWebView.setVisibility(View.INVISIBLE);
            mLoadingContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoadingContainer.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void setWebView(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void clickClose(View view) {
        dismiss();
    }

    /**
     * 点击图片
     */
    @JavascriptInterface
    public void onFootImgClick(String string) {
        // Page script calls this on the WebView's bridge thread, not the UI thread, so the
        // listener runs there too; without a listener the click does nothing.
        if (mListener != null) {
            mListener.onAdClick(string);
        }
    }

    /**
     * 点击跳转
     */
    @JavascriptInterface
    public void onAdSpanClick(String string) {
        // Forwards the same way as onFootImgClick, so the listener cannot tell which of the two
        // script calls fired.
        if (mListener != null) {
            mListener.onAdClick(string);
        }
    }

    public interface OnAdClickListener {
        void onAdClick(String filename);
    }
}
