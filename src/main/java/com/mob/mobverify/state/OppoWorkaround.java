/*
 * Starts a pre-verification as a device-specific workaround, but only when Wi-Fi and mobile data
 * are both on, the brand and an API level from M through P match, the carrier detector reports
 * operator type 0, and VerifyPrefs records no earlier success. Failures from the pre-verification
 * are logged and swallowed.
 */
package com.mob.mobverify.state;

import android.os.Build;

import com.mob.MobSDK;
import com.mob.mobverify.PreVerifier;
import com.mob.mobverify.core.CarrierDetector;
import com.mob.mobverify.log.VerifyLog;

public class OppoWorkaround {
    public static void applyOppoFix() {
        if (!NetworkChecks.isWifiConnected(MobSDK.getContext()) || !NetworkChecks.isMobileDataEnabled(MobSDK.getContext())) {
            return;
        }
        if (Build.BRAND.equalsIgnoreCase("OPPO") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION .SDK_INT <= Build.VERSION_CODES.P)) {
            if (CarrierDetector.getInstance().getOperatorType() == 0) {
                if (!VerifyPrefs.isPreVerifySuccess()) {
                    try {
                        PreVerifier.preVerify(MobSDK.getContext().getApplicationContext());
                    } catch (Exception e) {
                        VerifyLog.getInstance().w(e);
                    }
                }
            }
        }
    }
}
