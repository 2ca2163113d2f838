/*
 * Combines a Youdao and an Iyu native ad source into one source that switches between them per
 * load. A three-slot pattern picks the source for each doLoadWork call, and a missing privacy
 * approval forces the Iyu source. Results from both come back through one inner listener to
 * whichever listener was set last.
 */
package com.zaldenix.voaseries.ui.main.news;

import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.sdk.data.iyu.IyuNative;
import com.zaldenix.sdk.data.youdao.YDNative;
import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeErrorCode;
import com.zaldenix.sdk.nativeads.NativeEventListener;
import com.zaldenix.sdk.nativeads.NativeMultiAdRenderer;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.sdk.nativeads.NativeResponse;

public class MixNative implements IAdSource {
    private YDNative mYDNative;
    private IyuNative mIyuNative;
    private NativeNetworkListener mListener;
    /**
     * Source codes for three loads in a row: 1 means Iyu and any other value means Youdao, so the
     * default {2, 2, 2} asks Youdao every time.
     */
    private int[] mStreamSource;
    private int mIndex;
    private final PrivacyInfoHelper mPrivacyHelper = PrivacyInfoHelper.getInstance();
    /**
     * Both sources report here, so a result reaches the outer listener whichever source produced
     * it; with no listener set, the result is dropped.
     */
    private NativeNetworkListener mInnerListener = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeResponse nativeResponse) {
            if (mListener != null) {
                mListener.onNativeLoad(nativeResponse);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (mListener != null) {
                mListener.onNativeFail(nativeErrorCode);
            }
        }
    };
    public MixNative(YDNative ydNative, IyuNative iyuNative) {
        mYDNative = ydNative;
        mIyuNative = iyuNative;
        mYDNative.setNativeNetworkListener(mInnerListener);
        mIyuNative.setNativeNetworkListener(mInnerListener);
        mIndex = 0;
        mStreamSource = new int[]{2, 2, 2};
    }

    public void setStreamSource(int[] streamSource) {
        // Shorter arrays are ignored. Longer ones are kept, but only the first three entries are
        // ever read because the index wraps at 3.
        if (streamSource.length >= 3) {
            mStreamSource = streamSource;
        }
    }

    @Override
    public int getLastBrandRequest() {
        return 0;
    }

    @Override
    public void setStreamAd(boolean b) {

    }

    @Override
    public void setMultiAdRenderer(NativeMultiAdRenderer nativeMultiAdRenderer) {

    }

    @Override
    public void setNativeEventListener(NativeEventListener nativeEventListener) {

    }

    @Override
    public void setNativeNetworkListener(NativeNetworkListener nativeNetworkListener) {
        mListener = nativeNetworkListener;
    }

    @Override
    public void destroy() {
        mYDNative.destroy();
        mIyuNative.destroy();
    }

    @Override
    public void doLoadWork(Object... objects) {
        switch (mStreamSource[mIndex]) {
            case 1:
                mIyuNative.doLoadWork();
                break;
            case 2:
            default:
                // Without privacy approval the Youdao source is never asked, and the Iyu source
                // loads instead.
                if (mPrivacyHelper.getApproved()) {
                    mYDNative.doLoadWork();
                } else {
                    mIyuNative.doLoadWork();
                }
                break;
        }
        // Example with {1, 2, 2}: loads go Iyu, Youdao, Youdao, then repeat.
        mIndex = (mIndex + 1) % 3;
    }
}
