/*
 * Stand-in for SecVerify's logger: formats the message and writes it to the Android log.
 */
package com.mob.secverify.log;

import android.util.Log;

public class VerifyLog {
    private static final String TAG = "SecVerify";
    private static final VerifyLog INSTANCE = new VerifyLog();

    public static VerifyLog getInstance() {
        return INSTANCE;
    }

    public void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }

    public void w(Throwable t, String format, Object... args) {
        Log.w(TAG, String.format(format, args), t);
    }
}
