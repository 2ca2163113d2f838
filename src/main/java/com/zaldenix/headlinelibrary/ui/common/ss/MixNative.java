/*
 * Combines two native ad sources behind one IAdSource, picking which one loads on each request
 * from a three-slot rotation. Both inner sources report to a shared inner listener. That listener
 * forwards load and failure events to whichever listener was set on this object, if any. destroy
 * releases both sources.
 */
package com.zaldenix.headlinelibrary.ui.common.ss;

import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.sdk.data.iyu.IyuNative;
import com.zaldenix.sdk.data.youdao.YDNative;
import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeErrorCode;
import com.zaldenix.sdk.nativeads.NativeEventListener;
import com.zaldenix.sdk.nativeads.NativeMultiAdRenderer;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.sdk.nativeads.NativeResponse;

public class MixNative implements IAdSource{
    private YDNative mYDNative;
    private IyuNative mIyuNative;

    private int mIndex;
    /**
     * Source codes read in turn by mIndex. 1 selects mIyuNative; any other value selects mYDNative
     * when privacy approval is given.
     */
    private int[] mStreamSource;

    private NativeNetworkListener mListener;

    private NativeNetworkListener mInnerListener = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeResponse nativeResponse) {
            if(mListener!=null) {
                mListener.onNativeLoad(nativeResponse);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if(mListener!=null) {
                mListener.onNativeFail(nativeErrorCode);
            }
        }
    };

    private final PrivacyInfoHelper mPrivacyHelper = PrivacyInfoHelper.getInstance();

    public MixNative(YDNative youdao,IyuNative zaldenix){
        this.mYDNative = youdao;
        this.mIyuNative = zaldenix;
        mYDNative.setNativeNetworkListener(mInnerListener);
        mIyuNative.setNativeNetworkListener(mInnerListener);

        this.mIndex = 0;
        this.mStreamSource = new int[]{2,2,2};
    }

    public void setStreamSource(int[] streamSource){
        // Arrays shorter than three are ignored, because doLoadWork reads slots 0 to 2; slots past
        // the third are never read.
        if(streamSource.length>=3) {
            this.mStreamSource = streamSource;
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
        this.mListener = nativeNetworkListener;
    }

    @Override
    public void destroy() {
        mIyuNative.destroy();
        mYDNative.destroy();
    }

    @Override
    public void doLoadWork(Object... objects) {
        switch (mStreamSource[mIndex]){
            case 1:
                mIyuNative.doLoadWork();
                break;
            case 2:
            default:
                // Without privacy approval, a non-1 slot falls back to mIyuNative.
                if(mPrivacyHelper.getApproved()) {
                    mYDNative.doLoadWork();
                } else {
                    mIyuNative.doLoadWork();
                }
                break;
        }
        // With {1,2,2} and approval given, requests go to mIyuNative, mYDNative, mYDNative, then
        // mIyuNative again.
        mIndex = (mIndex+1)%3;
    }


}
