/*
 * Stand-in for MobVerify's error codes: the ones the tree's code names, each with a code and a
 * message.
 */
package com.mob.mobverify.exception;

public enum VerifyErr {
    C_RESPONSE_DATA_ABNORMAL(6119140, "response data abnormal"),
    C_UNSUPPORTED_OPERATOR(6119150, "unsupported operator or no SIM card"),
    C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR(6119151, "can not obtain operator config"),
    C_INIT_CARRIER_ERROR(6119152, "operator sdk init error"),
    C_MOB_PRIVACY_NOT_ACCEPTED_ERROR(6119153, "privacy policy not accepted");

    private final int code;
    private final String message;

    VerifyErr(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
