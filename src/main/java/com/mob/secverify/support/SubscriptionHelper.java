/*
 * SecVerify's SIM subscription helper over SubscriptionManager (none without a SIM
 * or without the phone-state permission).
 */
package com.mob.secverify.support;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.mob.MobSDK;

import java.util.List;

public class SubscriptionHelper {
    public static List<SubscriptionInfo> getActiveSubscriptionInfoList() {
        Context context = MobSDK.getContext();
        try {
            // Returns null, not an empty list, when there is no SDK context or when the query
            // throws SecurityException for a missing permission. Callers must check for null.
            return context == null ? null : SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getSubscriptionId(SubscriptionInfo info) {
        return info.getSubscriptionId();
    }

    public static boolean isDataSubscription(SubscriptionInfo info) {
        // Compares against the system's current default data subscription, so the answer changes
        // when the user switches the data SIM.
        return info.getSubscriptionId() == SubscriptionManager.getDefaultDataSubscriptionId();
    }
}
