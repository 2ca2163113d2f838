/*
 * Stand-in for SecVerify's exception: a code and a message, from a VerifyErr or given directly,
 * with an optional cause.
 */
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public VerifyException(VerifyErr err) {
        this(err.getCode(), err.getMessage());
    }

    public VerifyException(VerifyErr err, Throwable cause) {
        super(err.getMessage(), cause);
        this.code = err.getCode();
    }

    public VerifyException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = VerifyErr.C_INIT_CARRIER_ERROR.getCode();
    }

    public int getCode() {
        return code;
    }
}
