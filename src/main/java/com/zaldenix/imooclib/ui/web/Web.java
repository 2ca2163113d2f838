/*
 * Shows one web page in a WebView that fills the screen, taking the address and title from the
 * extras that buildIntent puts in the intent.
 */
package com.zaldenix.imooclib.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.zaldenix.imooclib.ui.IMoocBaseActivity;

/**
 * 网页：按给定的地址和标题显示一个网页
 */
public class Web extends IMoocBaseActivity {

    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";

    private WebView mWebView;

    public static Intent buildIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, Web.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        setTitle(getIntent().getStringExtra(TITLE_KEY));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links open inside this WebView instead of being handed to a
        // browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen at once, even when there is page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps back one page while history exists, and only then closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
