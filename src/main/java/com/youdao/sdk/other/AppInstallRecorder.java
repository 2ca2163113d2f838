/*
 * Remembers which ad an installed app came from, by package name.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class AppInstallRecorder {
    public static void record(Context context, String packageName, String sourceUrl) {
        SettingsPrefs.getSettingsPrefs().edit().putString("installed_from_" + packageName, sourceUrl).apply();
    }
}
