/*
 * Keeps a process-wide list of ad entries, one per click destination URL, tracking each entry's
 * state, counters and retry attempts. showAd finds or adds the entry for a response, revives a
 * stopped entry and hands it to onEntryReady. reloadAd resets an existing entry found by key and
 * hands it over again. scheduleRetry re-hands an entry after 10-second waits while retries remain.
 * stopAll marks every entry stopped, and the next showAd for that entry sets it back to idle. All
 * access goes through the singleton from getInstance.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.zaldenix.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 自定义广告点击下载处理队列
 */
public class AdDownloader {
    private static AdDownloader sInstance;
    private List<AdEntry> entries = new ArrayList<AdEntry>();
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * needs a Looper, and retry runnables run on it.
     */
    private Handler mHandler = new Handler();

    private AdDownloader() {
    }

    public synchronized void showAd(Context context, String url, NativeResponse response) {
        AdEntry entry;
        // A null url yields no entry, and nothing further happens.
        if ((entry = getOrCreateEntry(url, response)) != null) {
            if (entry.isStopped()) {
                entry.markIdle();
            }
            onEntryReady(entry, context);
        }
    }

    /**
     * Looks up by the response's click URL, not by key. A later call with a different key but the
     * same click URL reuses the first entry, keeps its original key and swaps in the new response.
     * The response must be non-null.
     */
    public synchronized AdEntry getOrCreateEntry(String key, NativeResponse response) {
        if (key == null) {
            return null;
        }
        AdEntry entry = findByClickUrl(response.getClickDestinationUrl());
        if (entry == null) {
            entry = new AdEntry(key, response);
            entries.add(entry);
        } else {
            entry.setResponse(response);
        }
        return entry;
    }

    /**
     * Unlike showAd, this finds the entry by key. Setting attempts to 20
     * puts it above maxAttempts (10), so isRetryable is false afterwards and scheduleRetry queues
     * nothing more for this entry. Threshold 0 means isExhausted then depends only on the finished
     * state.
     */
    public synchronized void reloadAd(Context context, String url) {
        AdEntry entry = findById(url);
        if (entry != null) {
            entry.markStarted();
            entry.markIdle();
            entry.setCount(0);
            entry.setThreshold(0);
            entry.attempts = 20;
            onEntryReady(entry, context);
        }
    }

    private boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> services = manager.queryIntentServices(intent, 0);
        if (services == null || services.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void onEntryReady(AdEntry entry, Context context) {
    }

    public void scheduleRetry(final Context context, final AdEntry entry) {
        // Retries are queued only while attempts is between 0 and 10.
        if (entry.isRetryable()) {
            final long delay = 10000;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While offline, the runnable reschedules itself without incrementing
                    // attempts, so waiting for the network never uses up attempts and repeats
                    // every 10 seconds.
                    if (!NetworkUtil.isConnected(context)) {
                        scheduleRetry(context, entry);// 网络未连接时继续等待
                    } else {
                        entry.incrementAttempts();
                        onEntryReady(entry, context);
                    }
                }
            }, delay);
        }
    }

    /**
     * Linear scan by key; entries with a null key never match.
     */
    public AdEntry findById(String key) {
        for (int i = 0; i < entries.size(); i++) {
            AdEntry entry = entries.get(i);
            if (entry.getKey() != null && entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public AdEntry findByClickUrl(String clickUrl) {
        Iterator<AdEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            AdEntry entry = iterator.next();
            // Compares through getClickUrl, which first refreshes from the entry's current
            // response; a null clickUrl argument never matches.
            if (entry.getClickUrl() != null && entry.getClickUrl().equals(clickUrl)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 将所有任务标记为停止。
     */
    public synchronized void stopAll() {
        Iterator<AdEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            AdEntry entry = iterator.next();
            entry.markStopped();
        }
    }

    public synchronized static AdDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new AdDownloader();
        }
        return sInstance;
    }

    /**
     * A non-static inner class, so each entry holds its AdDownloader, and equality uses that owner
     * plus the cached click URL.
     */
    public class AdEntry {
        @Getter
        private final String key;
        @Getter
        @Setter
        private NativeResponse response;
        private String clickUrl;
        private String title;
        public final int modeNone = 0;
        public final int modeOne = 1;
        public final int modeTwo = 2;
        public final int modeThree = 3;
        public final int maxAttempts = 10;
        public final int defaultCount = 0;
        public final int defaultFlag = 1;
        /**
         * Starts at 0 and counts retries that ran while connected.
         */
        private volatile int attempts;
        private volatile int count = 0;
        private volatile int threshold = 0;
        /**
         * State codes set by the mark methods: 0 idle, 1 running, 2 finished, 3 stopped.
         */
        private volatile int state = 0;// 状态
        private int started;

        public AdEntry(String key, NativeResponse response) {
            this.key = key;
            this.response = response;
            this.clickUrl = response.getClickDestinationUrl();
            this.title = response.getTitle();
        }

        public boolean isRetryable() {// 可以用于启动多次延时任务
            return attempts <= maxAttempts;
        }

        public void markStarted() {
            started = 1;
        }

        public boolean isStarted() {
            return started == 1;
        }

        public void incrementAttempts() {
            attempts++;
        }

        /**
         * Rewrites the cached clickUrl from the current response whenever one is set. equals and
         * hashCode read the cached field, so after setResponse an entry's hash can change the next
         * time this is called.
         */
        public String getClickUrl() {
            if (response != null) {
                clickUrl = response.getClickDestinationUrl();
            }
            return clickUrl;
        }

        /**
         * Returns "推广" whenever a response is attached. The title captured at construction is used
         * only after the response is set to null, and an empty title also falls back to "推广".
         */
        public String getDisplayTitle() {
            String tmp = "推广";
            if (getResponse() == null) {
                tmp = getTitle();
            }

            if (TextUtils.isEmpty(tmp)) {
                tmp = "推广";
            }
            return tmp;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRunning() {
            return 1 == state;
        }

        /**
         * Exhausted when finished, or when a nonzero threshold has been reached: threshold 5 with
         * count 5 is true, while threshold 0 ignores count.
         */
        public boolean isExhausted() {
            return 2 == state || (threshold != 0 && threshold <= count);
        }

        public boolean isStopped() {
            return 3 == state;
        }

        public void markRunning() {
            state = 1;
        }

        public void markStopped() {
            state = 3;
        }

        public void markIdle() {
            state = 0;
        }

        public void markFinished() {
            state = 2;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getThreshold() {
            return threshold;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public String getPlaceholderText() {
            return "";
        }

        public String getPlaceholderSubtitle() {
            return "";
        }


        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // With the single shared owner, the hash varies only with clickUrl; a null clickUrl
            // contributes 0.
            result = prime * result + getOwner().hashCode();
            result = prime * result + ((clickUrl == null) ? 0 : clickUrl.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            AdEntry other = (AdEntry) obj;
            if (!getOwner().equals(other.getOwner()))
                return false;
            // Two null click URLs count as equal.
            if (clickUrl == null) {
                if (other.clickUrl != null)
                    return false;
            } else if (!clickUrl.equals(other.clickUrl))
                return false;
            return true;
        }

        private AdDownloader getOwner() {
            return AdDownloader.this;
        }
    }
}
