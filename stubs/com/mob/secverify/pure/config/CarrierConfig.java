/*
 * Stand-in for SecVerify's carrier switches: {CTCC, CUCC, CMCC} close flags from OperatorInfo.
 */
package com.mob.secverify.pure.config;

import com.mob.secverify.core.OperatorInfo;

public class CarrierConfig {
    public static int[] getCarrierClose() {
        OperatorInfo info = OperatorInfo.getInstance();
        return new int[]{info.getCtccClose(), info.getCuccClose(), info.getCmccClose()};
    }
}
