/*
 * Every method here only writes a Timber debug line and returns, and isOtherPush always returns
 * false. None of them uses its MainActivity or uid argument.
 */
package com.zaldenix.voaseries.ui.main;

import timber.log.Timber;

class PushUtil {

    static void initPush(MainActivity context) {
        Timber.d("init empty push shit for main");
    }

    static void showNotificationHint(MainActivity context) {
        Timber.d("show your ass");
    }

    static boolean isOtherPush() {
        return false;
    }

    static void resetPush(MainActivity context) {
        Timber.d("reset empty push shit for main");
    }

    static void registerUid(MainActivity context, int uid) {
        Timber.d("register empty shit for main");
    }

    static void unregisterUid(MainActivity context, int uid) {
        Timber.d("unregister empty shit for main");
    }

}
