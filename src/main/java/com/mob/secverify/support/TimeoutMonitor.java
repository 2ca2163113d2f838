/*
 * Gives one verification step a deadline. The constructor picks a timeout for the scene and starts
 * a thread that waits on a latch with a count of one. If release comes first, the thread wakes and
 * does nothing more. If the wait runs out with the count still at one, timedOut is set and the
 * callback gets a VerifyException. The latch cannot be reset, so each instance is used once.
 */
package com.mob.secverify.support;

import android.os.Handler;
import android.os.Message;

import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.OperatorInfo;
import com.mob.secverify.core.VerifyCore;
import com.mob.secverify.log.LogCategory;
import com.mob.secverify.login.VerifyScene;
import com.mob.tools.utils.UIHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutMonitor {

    /**
     * Kept for any scene the switch leaves alone, including INIT when no config is loaded or
     * cached.
     */
    private long timeoutMillis = 4000;
    private long defaultTimeoutMillis = 2000;

    private CountDownLatch latch;
    private AtomicBoolean timedOut;

    private VerifyScene scene;
    private Object callback;

    private VerifyException lastException = null;

    public TimeoutMonitor(Object callback, VerifyScene scene) {
        this.callback = callback;
        this.scene = scene;

        latch = new CountDownLatch(1);
        // Starts true and becomes false only when the monitor thread begins, so isTimedOut returns
        // true before that thread runs.
        timedOut = new AtomicBoolean(true);

        // A positive custom timeout overrides the operator value for LOGIN and PRELOGIN; for
        // example, 0 in LOGIN uses getLoginTimeout, while 3000 waits 3000 ms.
        int timeout = OperatorInfo.getInstance().getCustomTimeout();
        switch (scene) {
            case LOGIN:
                if (timeout <= 0) {
                    timeoutMillis = OperatorInfo.getInstance().getLoginTimeout();
                } else {
                    timeoutMillis = timeout;
                }
                break;
            case PRELOGIN:
                if (timeout <= 0) {
                    timeoutMillis = OperatorInfo.getInstance().getPreLoginTimeout();
                } else {
                    timeoutMillis = timeout;
                }
                break;
            case INIT:
                if (VerifyCore.getInstance().getConfig() != null || OaidStorage.getCachedConfig() != null) {
                    timeoutMillis = defaultTimeoutMillis;
                }
                break;
        }

        startMonitor(timeoutMillis);

    }

    public Object getCallback() {
        return callback;
    }

    private void startMonitor(final long timeoutMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    timedOut.set(false);
                    // An interrupt ends the wait early and still reaches the count check, so an
                    // unreleased latch is then reported as a timeout.
                    latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (latch.getCount() == 1) {
                    timedOut.set(true);
                    notifyTimeout();
                }
            }
        }, "monitor").start();
    }

    public long getLatchCount() {
        return latch.getCount();
    }

    public boolean isTimedOut() {
        return timedOut.get();
    }

    private void notifyTimeout() {
        if (callback instanceof InternalCallback) {
            // An INIT failure is delivered on the monitor thread. The other scenes record
            // statistics and then post onFailure to the UI thread. A callback that is not an
            // InternalCallback is never notified.
            if (scene == VerifyScene.INIT) {
                lastException = new VerifyException(6119104, ConnectivityHelper.getString("init_timeout", "init timeout"));
                ((InternalCallback) callback).onFailure(lastException);
            } else {
                final InternalCallback internalCallback = ((InternalCallback) callback);
                if (scene == VerifyScene.PRELOGIN) {
                    lastException = new VerifyException(6119124, ConnectivityHelper.getString("preverify_timeout", "preverify timeout"));
                    VerifyStatistics.getInstance().finishPreVerifyStep(LogCategory.PREVERIFY, lastException);
                } else if (scene == VerifyScene.LOGIN) {
                    lastException = new VerifyException(6119124, ConnectivityHelper.getString("verify_timeout", "verify timeout"));
                    VerifyStatistics.getInstance().finishVerify(lastException);
                }
                UIHandler.sendEmptyMessage(0, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        internalCallback.onFailure(lastException);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Bringing the count to zero wakes the monitor without a timeout; further calls leave the
     * count at zero.
     */
    public void release() {
        latch.countDown();
    }


}
