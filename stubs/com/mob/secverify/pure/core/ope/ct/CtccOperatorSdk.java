/*
 * Stand-in for SecVerify's wrapper of China Telecom's login SDK (see OperatorSdk).
 */
package com.mob.secverify.pure.core.ope.ct;

import com.mob.secverify.pure.core.ope.OperatorSdk;

import java.util.HashMap;

public class CtccOperatorSdk extends OperatorSdk {
    public CtccOperatorSdk(HashMap<String, Object> params) {
        super(params);
    }
}
