/*
 * Hears apps being installed and logs their package.
 */
package com.youdao.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.youdao.sdk.common.logging.YouDaoLog;

public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * One shared receiver object, so unregister removes the same instance that register added.
     */
    private static final PackageChangeReceiver INSTANCE = new PackageChangeReceiver();

    public static void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI. A filter without a data scheme would
            // not match intents that have data.
            filter.addDataScheme("package");
            context.registerReceiver(INSTANCE, filter);
        } catch (Exception e) {
            // Failures are only logged. Unregistering a receiver that was never registered throws
            // IllegalArgumentException, which lands here.
            YouDaoLog.e("PackageChangeReceiver register error", e);
        }
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(INSTANCE);
        } catch (Exception e) {
            YouDaoLog.e("PackageChangeReceiver unregister error", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string is the package URI, of the form "package:" followed by the package name.
        YouDaoLog.d("package added: " + intent.getDataString());
    }
}
