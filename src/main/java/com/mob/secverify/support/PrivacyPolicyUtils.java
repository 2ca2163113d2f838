/*
 * Maps MobSDK's authorisation status to a code of 0, 1 or 2, and uses it to drive the grant
 * request and the one-time grant submission. checkPrivacyPolicy returns 0 when the policy is
 * accepted or not required, 1 when the status is unknown and 2 otherwise.
 */
package com.mob.secverify.support;

import com.mob.MobSDK;
import com.mob.secverify.core.PrivacyGrantRequest;
import com.mob.secverify.log.VerifyLog;

public class PrivacyPolicyUtils {

    /**
     * 检查隐私策略授权
     */
    public static int checkPrivacyPolicy() {
        String fileName = "privacy service";
        try {
            switch (MobSDK.isAuth()) {
                case 0:
                    VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "PolicyUtils", fileName, " unknow status");
                    return 1;
                case 1:
                    VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "PolicyUtils", fileName, " accepted");
                    return 0;
                case 2:
                    VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "PolicyUtils", fileName, " dont need be accepted");
                    return 0;
                default:
                    VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "PolicyUtils", fileName, " not accepted");
                    return 2;
            }
        } catch (Throwable t) {
            // A failure to read the status yields 0, the same code as accepted.
            VerifyLog.getInstance().w(t, "[SecVerify][%s][%s] ==>%s", "PolicyUtils", fileName, t.getMessage());
            return 0;
        }
    }

    public static void requestPrivacyGrant() {
        // The stored value is cleared whatever the policy status turns out to be.
        OaidStorage.save(null);
        // Codes 0 and 1 both send the request, so an unknown status also triggers it.
        if (checkPrivacyPolicy() < 2) {
            new PrivacyGrantRequest().send(true, null);
        }
    }

    public static void submitPolicyGrant() {
        if (OaidStorage.isPendingSubmit()) {
            MobSDK.submitPolicyGrantResult(true, null);
            // Clearing the flag after submitting means repeated calls submit at most once per
            // pending mark.
            OaidStorage.setPendingSubmit(false);
        }
    }
}
