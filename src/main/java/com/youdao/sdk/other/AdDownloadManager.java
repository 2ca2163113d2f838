/*
 * Keeps a process-wide list of ad download tasks, one per click destination URL, and starts each
 * download either through a background service or by calling the service's static download method
 * directly. A click goes through onAdClick, which finds or creates the task for the response's
 * URL, resets a failed task and hands it to startDownload. Each task carries an integer state (0
 * idle, 1 waiting, 2 finished, 3 failed) plus click and retry counters held in volatile fields.
 * scheduleRetry re-posts a task every 10 seconds on the manager's handler until the network is
 * back, and stopAll marks all tasks failed so the next click restarts them.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.youdao.sdk.common.NativeDownloadOptions;
import com.youdao.sdk.common.NativeIndividualDownloadOptions;
import com.youdao.sdk.common.YouDaoAppService;
import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class AdDownloadManager {

    /**
     * Set on the first getInstance call and reused afterwards; startDownload's fallback looks
     * tasks up through it.
     */
    public static AdDownloadManager instance;

    /**
     * Tasks are matched by click URL, not by key; getOrCreateTask, onAdClick and stopAll lock on
     * the manager while touching it.
     */
    public List<AdDownloadTask> tasks = new ArrayList<AdDownloadTask>();

    /**
     * Created with the manager, so it posts to the Looper of the thread that first calls
     * getInstance; scheduleRetry uses it for its delayed runnables.
     */
    public Handler handler = new Handler();

    /**
     * One download per click URL; equality and hash use only the owning manager and clickUrl, so
     * two tasks with different keys or states but the same URL are equal.
     */
    public class AdDownloadTask {
        public final String key;
        /**
         * clickCount and clickThreshold feed isDone; a threshold of 0 means clicks never finish
         * the task.
         */
        public volatile int clickCount = 0;
        public volatile int clickThreshold = 0;

        public String clickUrl;
        public String title;
        /**
         * 0 idle, 1 waiting, 2 finished, 3 failed; written by markWaiting, markFinished,
         * markFailed and reset.
         */
        public volatile int state = 0;
        /**
         * Counts attempts made through scheduleRetry; starts at 0 and is never reset here.
         */
        public volatile int retryCount;
        public NativeResponse response;
        /**
         * isReady treats only the value 1 as ready.
         */
        public int readyFlag;

        public AdDownloadTask(String key, NativeResponse response) {
            this.key = key;
            this.response = response;
            // URL and title are captured once; getClickUrl later refreshes the URL from whatever
            // response is attached.
            this.clickUrl = response.getClickDestinationUrl();
            this.title = response.getTitle();
        }

        public void setResponse(NativeResponse response) {
            this.response = response;
        }

        public int getClickThreshold() {
            return clickThreshold;
        }

        public void setClickThreshold(int clickThreshold) {
            this.clickThreshold = clickThreshold;
        }

        public NativeResponse getResponse() {
            return response;
        }

        /**
         * Re-reads the URL from the current response and stores it, so after setResponse the
         * stored clickUrl, and with it equals and hashCode, follow the new response.
         */
        public String getClickUrl() {
            if (response != null) {
                clickUrl = response.getClickDestinationUrl();
            }
            return clickUrl;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Done when marked finished or when a non-zero threshold is reached, e.g. threshold 3 with
         * clickCount 3 gives true, while threshold 0 never counts clicks.
         */
        public boolean isDone() {
            return 2 == state || (clickThreshold != 0 && clickThreshold <= clickCount);
        }

        public boolean isWaiting() {
            return 1 == state;
        }

        public void markWaiting() {
            this.state = 1;
        }

        public boolean isFailed() {
            return 3 == state;
        }

        public boolean isReady() {
            return 1 == this.readyFlag;
        }

        public void markFailed() {
            this.state = 3;
        }

        public void reset() {
            this.state = 0;
        }

        public void incrementRetryCount() {
            this.retryCount++;
        }

        /**
         * Allows a retry while the count is at most 10; scheduleRetry checks before incrementing,
         * so a task gets at most 11 connected retry attempts.
         */
        public boolean canRetry() {
            return this.retryCount <= 10;
        }

        public void markFinished() {
            this.state = 2;
        }

        /**
         * Falls back to an empty string when no response is attached; getAdUnitIdOrEmpty does the
         * same.
         */
        public String getAdUnitId() {
            if (this.response != null) {
                return this.response.getAdUnitId();
            } else {
                return "";
            }
        }

        public String getCreativeId() {
            if (this.response != null) {
                return this.response.getCreativeId();
            } else {
                return "";
            }
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOwner().hashCode();
            result = prime * result + ((clickUrl == null) ? 0 : clickUrl.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AdDownloadTask other = (AdDownloadTask) obj;
            if (!getOwner().equals(other.getOwner())) {
                return false;
            }
            if (clickUrl == null) {
                if (other.clickUrl != null) {
                    return false;
                }
            } else if (!clickUrl.equals(other.clickUrl)) {
                return false;
            }
            return true;
        }

        /**
         * Returns the enclosing manager, so equals matches tasks only within the same manager
         * instance.
         */
        public final AdDownloadManager getOwner() {
            return AdDownloadManager.this;
        }


        public  String getAdUnitIdOrEmpty(){
            if(response != null){
                return response.getAdUnitId();
            }else{
                return "";
            }
        }

        /**
         * Takes the app title from individual download options, otherwise asks the general
         * options' title listener; without a response it uses the title captured at construction,
         * and a null or empty result becomes a fixed default text.
         */
        public String getDisplayTitle() {
            String title = null;
            if (getResponse() != null) {
                if (getResponse().getIDownloadOptions() instanceof NativeIndividualDownloadOptions) {
                    title = ((NativeIndividualDownloadOptions) getResponse().getIDownloadOptions()).getAppTitle();
                } else {
                    title = ((NativeDownloadOptions) getResponse().getIDownloadOptions()).getTitleListener().getText(getResponse(), null);
                }
            } else {
                title = getTitle();
            }
            if (TextUtils.isEmpty(title))
                title = "推广";
            return title;
        }

    }


    /**
     * Lazily creates the single manager; synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized AdDownloadManager getInstance() {
        if (instance == null) {
            instance = new AdDownloadManager();
        }
        return instance;
    }

    /**
     * Returns null for a null key, but otherwise looks the task up by the response's click URL; an
     * existing task keeps its original key and only swaps in the new response.
     */
    public synchronized AdDownloadTask getOrCreateTask(String key, NativeResponse response) {
        if (key == null) {
            return null;
        }

        AdDownloadTask task = findTaskByUrl(response.getClickDestinationUrl());
        if (task == null) {
            task = new AdDownloadTask(key, response);
            tasks.add(task);
        } else {
            task.setResponse(response);
        }

        return task;
    }

    /**
     * A failed task is reset to idle before restarting, so stopAll or a failed download does not
     * block later clicks; a null key skips everything.
     */
    public synchronized void onAdClick(Context ctxt, String key, NativeResponse response) {
        AdDownloadTask task = getOrCreateTask(key, response);
        if (task != null) {
            if(task.isFailed()){
                task.reset();
            }
            startDownload(task, ctxt);
        }
    }

    /**
     * 检查系统中是否有 service 可以为 intent 服务
     */
    public final boolean canResolveService(Context context, Intent intent) {
        // A null or empty result means no service matches the intent, so startDownload falls back
        // to the direct call.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(intent, 0);
        return infos != null && infos.size() != 0;
    }

    /**
     * Prefers starting the service with the click URL as the url extra; when the service cannot be
     * resolved or background services are not allowed, it runs the download through the service's
     * static method with the application context.
     */
    public void startDownload(AdDownloadTask task, Context context) {
        Intent alwaysShow = new Intent(context, YouDaoAppService.class);
        alwaysShow.putExtra("url", task.getClickUrl());

        if (canResolveService(context, alwaysShow) && supportsBackgroundService(context)) {
            context.startService(alwaysShow);
        } else {
            String url = task.getClickUrl();
            if (url != null) {
                // Looks the task up again in the singleton's list by URL instead of using the
                // passed task.
                YouDaoAppService.startDownLoad(AdDownloadManager.getInstance().findTaskByUrl(url), YoudaoSDK.getApplicationContext());
            }
        }
    }

    /**
     * 系统为 android 8.0 及以上且目标 targetSdkVersion >= 26 时不使用后台 service，返回 false
     */
    public final boolean supportsBackgroundService(Context context) {

        // Example: API 26 with an app targeting 26 gives false; if either value is below 26 the
        // result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing once canRetry is false; otherwise checks again after 10 seconds, and while
     * offline it reschedules without counting, so waiting for the network does not use up retries.
     */
    public void scheduleRetry(final Context context, final AdDownloadTask task) {
        if (task.canRetry()) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ConnectionUtils.isConnected(context)) {
                        AdDownloadManager.this.scheduleRetry(context, task);
                    } else {
                        task.incrementRetryCount();
                        AdDownloadManager.this.startDownload(task, context);
                    }
                }
            }, 10000L);
        }
    }

    /**
     * Linear scan returning the first task whose non-null key matches; a null key never matches.
     */
    public AdDownloadTask findTaskByKey(String key) {
        for (int i = 0; i < tasks.size(); i++) {
            AdDownloadTask task = tasks.get(i);
            if (task.getKey() != null && task.getKey().equals(key)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns the first task whose click URL, refreshed from its response, equals the given URL.
     */
    public AdDownloadTask findTaskByUrl(String url) {
        for (AdDownloadTask task : tasks) {
            if (task.getClickUrl().equals(url)) {
                return task;
            }
        }

        return null;
    }

    /**
     * Marks every task failed, so onAdClick resets and restarts each one on its next click.
     */
    public synchronized void stopAll() {
        for (AdDownloadTask task : this.tasks) {
            task.markFailed();
        }
    }

}
