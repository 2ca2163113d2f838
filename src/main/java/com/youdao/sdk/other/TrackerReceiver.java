/*
 * Resends cached brand-ad tracking reports when connectivity changes. register attaches one shared
 * receiver to the context for connectivity broadcasts, and each broadcast asks BrandTrackerMgr to
 * upload its cache. Errors from either call, such as unregistering twice, are logged, not thrown.
 */
package com.youdao.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.BrandTrackerMgr;

public class TrackerReceiver extends BroadcastReceiver {

    /**
     * Holding the instance here creates it on first use, and register and unregister both fetch it
     * here so they act on the same object.
     */
    public static class InstanceHolder {
        public static final TrackerReceiver INSTANCE = new TrackerReceiver();

        public static TrackerReceiver getInstance() {
            return INSTANCE;
        }
    }

    public static void register(final Context context) {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(InstanceHolder.getInstance(), filter);
        } catch (Exception e) {
            YouDaoLog.e("YouDaoTrackerReceiver registerReceiver error ", e);
        }
    }

    public static void unregister(final Context context) {
        try {
            context.unregisterReceiver(InstanceHolder.getInstance());
        } catch (Exception e) {
            YouDaoLog.e("YouDaoTrackerReceiver unregisterReceiver error ", e);
        }
    }

    public TrackerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络变化时，发送缓存中的上报请求
        BrandTrackerMgr.getInstance().uploadCachedBrandAdInfo();
    }

}
