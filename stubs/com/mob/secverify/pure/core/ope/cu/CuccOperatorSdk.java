/*
 * Stand-in for SecVerify's wrapper of China Unicom's login SDK (see OperatorSdk).
 */
package com.mob.secverify.pure.core.ope.cu;

import com.mob.secverify.pure.core.ope.OperatorSdk;

import java.util.HashMap;

public class CuccOperatorSdk extends OperatorSdk {
    public CuccOperatorSdk(HashMap<String, Object> params) {
        super(params);
    }
}
