/*
 * MobVerify's SIM subscription helper (see SecVerify's SubscriptionHelper).
 */
package com.mob.mobverify.state;

import android.telephony.SubscriptionInfo;

import com.mob.secverify.support.SubscriptionHelper;

import java.util.List;

/**
 * Thin pass-throughs to SubscriptionHelper, so these methods return whatever it returns, nulls
 * included.
 */
public class SubscriptionUtils {
    public static List<SubscriptionInfo> getSubscriptionInfos() {
        return SubscriptionHelper.getActiveSubscriptionInfoList();
    }

    public static int getSubscriptionId(SubscriptionInfo info) {
        return SubscriptionHelper.getSubscriptionId(info);
    }

    public static boolean isUsable(SubscriptionInfo info) {
        // A subscription is usable only when its id equals the id of the default data
        // subscription.
        return SubscriptionHelper.isDataSubscription(info);
    }
}
