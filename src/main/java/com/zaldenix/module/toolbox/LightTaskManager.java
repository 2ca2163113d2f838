/*
 * Runs small jobs one at a time on a single background thread. The eagerly built singleton starts
 * a HandlerThread at class load and binds a Handler to its looper. Every post method queues onto
 * that one looper, so tasks never run in parallel and never on the caller's thread.
 */
package com.zaldenix.module.toolbox;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 轻量级任务线程管理器，可使一些简单的任务在特定的一个线程里运行
 */

public class LightTaskManager {

    private final static String TAG = LightTaskManager.class.getSimpleName();

    private static LightTaskManager sInstance = new LightTaskManager();

    public static LightTaskManager getInstance() {
        return sInstance;
    }

    private Handler mHandler;

    private LightTaskManager() {
        // The thread is named "LightTaskManagerThread" and is started before getLooper, so the
        // looper exists when the Handler binds to it.
        HandlerThread workerThread = new HandlerThread(TAG + "Thread");
        workerThread.start();
        mHandler = new Handler(workerThread.getLooper());
    }

    /**
     * 将任务放入队列中，按序执行
     *
     * @param r Runnable
     */
    public void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * 将任务放在队列的最前面执行
     *
     * @param r Runnable
     */
    public void postAtFrontOfQueue(Runnable r) {
        mHandler.postAtFrontOfQueue(r);
    }

    /**
     * 延时执行
     *
     * @param r       Runnable
     * @param delayMs 延时时间，单位ms
     */
    public void postDelayed(Runnable r, long delayMs) {
        mHandler.postDelayed(r, delayMs);
    }

    /**
     * 定时执行
     *
     * @param r        Runnable
     * @param uptimeMs 目标时间，单位ms
     */
    public void postAtTime(Runnable r, long uptimeMs) {
        // uptimeMs is on the SystemClock.uptimeMillis clock, not wall-clock time.
        mHandler.postAtTime(r, uptimeMs);
    }

}
