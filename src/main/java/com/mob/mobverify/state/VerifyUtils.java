/*
 * MobVerify's helpers: network state, texts by name with an English default, and the
 * messages of an exception.
 */
package com.mob.mobverify.state;

import android.content.Context;

import com.mob.mobverify.exception.VerifyException;
import com.mob.secverify.support.ConnectivityHelper;

public class VerifyUtils {
    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityHelper.isNetworkAvailable(context);
    }

    public static String getString(String name, String defaultValue) {
        return ConnectivityHelper.getString(name, defaultValue);
    }

    public static String getErrorMessage(VerifyException e) {
        return e == null ? "" : e.getMessage();
    }

    /** The cause's message when there is one, else the exception's own. */
    public static String getDetailMessage(VerifyException e) {
        if (e == null) {
            return "";
        }
        Throwable cause = e.getCause();
        return cause != null && cause.getMessage() != null ? cause.getMessage() : e.getMessage();
    }
}
