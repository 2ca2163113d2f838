/*
 * Shows a pack's PDF page in a WebView only once the pack's purchase state is known, the page is
 * visible to the user, and the user has bought the pack or is a gold or diamond VIP. Two paths
 * lead to loading: a visibility change after a matching PDFStuffLoadedEvent has arrived, or that
 * event arriving while the page is visible. Both paths call checkAndLoad, which loads the built
 * URL at most once per view. When the user may not view the page, a ShowPurchaseDialogEvent is
 * posted on the shared bus instead.
 */
package com.zaldenix.imooclib.ui.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.imooclib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PDFFragment extends Fragment {
    private static final String PACK_ID_KEY = "pack_id";
    private static final String OWNER_ID_KEY = "owner_id";

    public static Bundle buildArguments(int packId, int ownerId) {
        Bundle bundle = new Bundle();
        bundle.putInt(PACK_ID_KEY, packId);
        bundle.putInt(OWNER_ID_KEY, ownerId);
        return bundle;
    }

    public static PDFFragment newInstance(Bundle args){
        PDFFragment fragment = new PDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    WebView mWebView;

    /**
     * Shared bus from InfoBusHolder; the purchase-dialog request is posted on it too.
     */
    final EventBus mInfoBus = InfoBusHolder.INFO_BUS;

    private int mPackId;
    private int mOwnerId;
    /**
     * True once arguments are read, and reset in onDestroy so later visibility changes do nothing.
     */
    private boolean mInfoReady = false;

    /**
     * Empty until a matching event arrives; checkAndLoad skips loading while it is empty.
     */
    private String mUrl = "";
    private boolean mPurchased = false;
    /**
     * Set by WVC when the WebView starts a page, and reset along with the view so each new WebView
     * loads once.
     */
    private boolean mLoadPageStarted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPackId = args.getInt(PACK_ID_KEY);
            mOwnerId = args.getInt(OWNER_ID_KEY);
            mInfoReady = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_pdf, container, false);
        mWebView = root.findViewById(R.id.webView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WVC());
        mWebView.setWebChromeClient(new WebChromeClient());

        // Registered after the WebView is configured, so a sticky event delivered at once can load
        // into it.
        mInfoBus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInfoBus.unregister(this);
        mLoadPageStarted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInfoReady = false;
        mLoadPageStarted = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (mInfoReady) {
                // Before the event arrives mPurchased is still false, so for a user who is not a
                // VIP this branch posts the purchase request.
                if (mPurchased || Util.isVipFree()) {
                    checkAndLoad();
                } else {
                    Timber.i("show not purchased dialog");
                    mInfoBus.post(new ShowPurchaseDialogEvent());
                }
            } else {
                Timber.i("info is not ready yet");
            }
        } else {
            Timber.i("fragment not visible");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PDFStuffLoadedEvent event) {
        Timber.i("on pdf stuff loaded event");
        if (event.packId == mPackId) {
            mPurchased = event.purchased;
            // Only stored here; loading goes through checkAndLoad, which checks the guards.
            mUrl = "http://static.courses.example/resource/pdf1.html?" +
                    "ownerid=" + mOwnerId +
                    "&ocid=" + mPackId +
                    "&titleid=" + mPackId;
            // Handles the event arriving while the page is already visible; otherwise the next
            // setUserVisibleHint(true) starts the load.
            if (getUserVisibleHint()) {
                if (mPurchased || Util.isVipFree()) {
                    checkAndLoad();
                } else {
                    Timber.i("show not purchased dialog");
                    mInfoBus.post(new ShowPurchaseDialogEvent());
                }
            } else {
                Timber.w("not visible while pdf stuff loaded event is received!");
            }
        }
    }

    private void checkAndLoad() {
        Timber.i("check and load one time");
        // Prevents a second load when both paths fire, such as the event arriving while visible
        // and visibility then toggling.
        if (mLoadPageStarted) {
            Timber.i("pdf web page is already loaded");
        } else if (TextUtils.isEmpty(mUrl)) {
            Timber.w("url is empty, nothing to load");
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    private class WVC extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set on page start rather than on loadUrl, so a load that never starts can be tried
            // again.
            mLoadPageStarted = true;
        }
    }
}
