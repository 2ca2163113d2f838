/*
 * Stand-in for MobVerify's pre-verification. Without a SIM there is no carrier to ask, so it
 * only logs that it did not run.
 */
package com.mob.mobverify;

import android.content.Context;

import com.mob.mobverify.core.CarrierDetector;
import com.mob.mobverify.log.VerifyLog;

public class PreVerifier {
    public static void preVerify(Context context) {
        VerifyLog.getInstance().d("[MobVerify] ==>%s", "preVerify skipped, operator: " + CarrierDetector.getInstance().getOperator());
    }
}
