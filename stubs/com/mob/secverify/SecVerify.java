/*
 * Stand-in for SecVerify, Mob's one-click sign-in with the SIM's phone number. This machine has
 * no SIM card, so pre-verification and verification fail as they do on such a device
 * (C_UNSUPPORTED_OPERATOR), on the main thread; the app then goes on to its own sign-in screen.
 * The UI settings are kept but no authorisation page is shown.
 */
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyErr;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;

public class SecVerify {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static UiSettings sUiSettings;
    private static LandUiSettings sLandUiSettings;
    private static boolean sAutoFinish;

    public static void preVerify(final PreVerifyCallback callback) {
        sMain.post(() -> callback.onFailure(new VerifyException(VerifyErr.C_UNSUPPORTED_OPERATOR)));
    }

    public static void verify(final VerifyCallback callback) {
        sMain.post(() -> callback.onFailure(new VerifyException(VerifyErr.C_UNSUPPORTED_OPERATOR)));
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
        sAutoFinish = autoFinish;
    }

    public static void finishOAuthPage() {
        // no authorisation page is ever open
    }

    public static void setUiSettings(UiSettings settings) {
        sUiSettings = settings;
    }

    public static void setLandUiSettings(LandUiSettings settings) {
        sLandUiSettings = settings;
    }
}
