/*
 * Stand-in for Mob's device helper: permission checks and system services of the given context.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {
    private static DeviceHelper sInstance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (sInstance == null || sInstance.context == null) {
            sInstance = new DeviceHelper(context);
        }
        return sInstance;
    }

    public boolean checkPermission(String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Object getSystemServiceSafe(String name) {
        try {
            return context == null ? null : context.getSystemService(name);
        } catch (Throwable t) {
            return null;
        }
    }
}
