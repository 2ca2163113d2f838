/*
 * A process-wide singleton that forwards every share call to a backend set with setRealExecutor.
 * With no backend set, each call only logs a warning and the listener is never called, so
 * setRealExecutor has to run before any sharing.
 */
package com.zaldenix.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class ShareExecutor implements IShareExecutor {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final ShareExecutor sInstance = new ShareExecutor();

    private ShareExecutor(){

    }

    /**
     * Null until setRealExecutor runs; each call replaces it. It is a plain field with no
     * synchronization.
     */
    private IShareExecutor mRealExecutor;

    public static ShareExecutor getInstance() {
        return sInstance;
    }

    /**
     * Returns this so calls can be chained; passing null brings back the logging-only behaviour.
     */
    public ShareExecutor setRealExecutor(IShareExecutor executor) {
        mRealExecutor = executor;
        return this;
    }

    @Override
    public void oneKeyShare(Context context, ShareObject stuff, String shareType, ShareListener listener) {
        if (mRealExecutor != null) {
            mRealExecutor.oneKeyShare(context, stuff, shareType, listener);
        } else {
            Timber.w("no real share executor exists!");
        }
    }

    @Override
    public void share(Context context, ShareObject stuff, String platform, String shareType, ShareListener listener) {
        if (mRealExecutor != null) {
            mRealExecutor.share(context, stuff, platform, shareType, listener);
        } else {
            Timber.w("no real share executor exists!");
        }
    }

    @Override
    public void onShareActivityResult(Activity context, int reqestCode, int resultCode, Intent data) {
        if (mRealExecutor != null) {
            mRealExecutor.onShareActivityResult(context, reqestCode, resultCode, data);
        } else {
            Timber.w("no real share executor exists!");
        }
    }
}
