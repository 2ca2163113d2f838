/*
 * Stand-in for the Youdao ad SDK's service that downloads an ad's app. No app is downloaded here:
 * a download is marked failed.
 */
package com.youdao.sdk.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.other.AdDownloadManager;

public class YouDaoAppService extends Service {
    public static void startDownLoad(AdDownloadManager.AdDownloadTask task, Context context) {
        YouDaoLog.w("no ad app downloads here");
        if (task != null) {
            task.markFailed();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        startDownLoad(url == null ? null : AdDownloadManager.getInstance().findTaskByUrl(url), this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
