/*
 * Stand-in for MobVerify's carrier detection: the SIM's carrier (see SecVerify's
 * ConnectivityHelper), 0 / "UNKNOWN" without a SIM.
 */
package com.mob.mobverify.core;

import com.mob.secverify.support.ConnectivityHelper;

public class CarrierDetector {
    private static final CarrierDetector INSTANCE = new CarrierDetector();

    public static CarrierDetector getInstance() {
        return INSTANCE;
    }

    public int getOperatorType() {
        return ConnectivityHelper.getOperatorType();
    }

    public String getOperator() {
        switch (getOperatorType()) {
            case 1: return "CMCC";
            case 2: return "CUCC";
            case 3: return "CTCC";
            default: return "UNKNOWN";
        }
    }
}
