/*
 * Stand-in for MobSDK's entry class (Mob's SDKs: one-click sign-in, SMS codes). It keeps the
 * application context that init hands it; the privacy-grant status is "not granted yet" (0) until
 * submitPolicyGrantResult records the user's answer. Nothing is sent anywhere.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context sContext;
    private static int sAuth;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** 0: unknown, 1: granted, 3: refused (the values PolicyUtils reads). */
    public static int isAuth() {
        return sAuth;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        sAuth = granted ? 1 : 3;
    }
}
