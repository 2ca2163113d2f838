/*
 * Stand-in for SecVerify's internal callback of its init, pre-verify and verify steps.
 */
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public interface InternalCallback {
    void onFailure(VerifyException e);
}
