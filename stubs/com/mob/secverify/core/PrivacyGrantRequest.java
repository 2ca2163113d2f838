/*
 * Stand-in for SecVerify's privacy-grant request: it hands the answer to MobSDK.
 */
package com.mob.secverify.core;

import com.mob.MobSDK;

public class PrivacyGrantRequest {
    public void send(boolean granted, Object callback) {
        MobSDK.submitPolicyGrantResult(granted, callback);
    }
}
