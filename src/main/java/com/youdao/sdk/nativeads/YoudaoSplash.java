/*
 * Runs a SplashAdLoader on its own background thread: the constructor starts a HandlerThread, and
 * preload and loadAd only post messages that SplashMessageHandler turns into loader calls on that
 * thread. loadAd also queues a timeout message, so the loader gets the load request and, timeout
 * milliseconds later, the timeout. destroy quits the looper and releases the loader.
 */
package com.youdao.sdk.nativeads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.other.ErrorMessages;
import com.youdao.sdk.other.NetworkUtils;
import com.youdao.sdk.other.SplashAdLoader;

public class YoudaoSplash {
    private static final int        MSG_PRELOAD       = 2000;
    private static final int        MSG_LOAD          = 2001;
    private static final int        MSG_LOAD_TIMEOUT  = 2002;
    /**
     * In milliseconds, as passed to sendEmptyMessageDelayed.
     */
    private static final int        DEFAULT_TIMEOUT   = 500;

    private              SplashMessageHandler       mHandler;
    private              Looper                     mLooper;
    private              YoudaoSplashAdLoadListener mAdLoadListener;
    private              SplashAdLoader             mSplashAdLoader;

    public YoudaoSplash(YoudaoSplashAdParameters splashParams) {

        mSplashAdLoader = new SplashAdLoader(splashParams);
        HandlerThread handlerThread = new HandlerThread("splashAdLoader");
        handlerThread.start();
        // getLooper waits until the new thread has prepared its looper, so the handler is never
        // built without one.
        mLooper = handlerThread.getLooper();
        mHandler = new SplashMessageHandler(mLooper);
    }

    public void destroy() {

        // Quitting drops queued messages, including a pending timeout, and later posts are not
        // delivered.
        mLooper.quit();

        if (null != mSplashAdLoader) {
            mSplashAdLoader.destroy();
        }

        mAdLoadListener = null;
    }

    public void loadAd(YoudaoSplashAdLoadListener listener) {
        loadAd(listener, DEFAULT_TIMEOUT);
    }

    public void preload() {
        if (null == YoudaoSDK.getApplicationContext()) {
            return;
        }

        // Without an application context or a network, preload does nothing and reports nothing.
        if (NetworkUtils.isNetworkAvailable(YoudaoSDK.getApplicationContext())) {
            mHandler.sendEmptyMessage(MSG_PRELOAD);
        }
    }

    public void loadAd(YoudaoSplashAdLoadListener listener, int timeout) {

        if (null == listener) {
            return;
        }

        // Kept in a field rather than in the message, so the handler uses whichever listener is
        // current when MSG_LOAD is processed.
        mAdLoadListener = listener;

        if (null == YoudaoSDK.getApplicationContext()) {
            mAdLoadListener.onAdLoadFailed(1002, ErrorMessages.getErrorMessage(1002));
            return;
        }

        mHandler.sendEmptyMessage(MSG_LOAD);
        // The timeout is queued unconditionally; with the default it reaches handleLoadTimeout 500
        // ms later even if the load has finished.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, timeout);
    }

    public class SplashMessageHandler extends Handler {

        public SplashMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_PRELOAD:
                mSplashAdLoader.preload();
                break;
            case MSG_LOAD:
                mSplashAdLoader.loadAd(mAdLoadListener);
                break;
            case MSG_LOAD_TIMEOUT:
                mSplashAdLoader.handleLoadTimeout();
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }
    }
}
