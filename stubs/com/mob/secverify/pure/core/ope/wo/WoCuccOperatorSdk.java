/*
 * Stand-in for SecVerify's wrapper of China Unicom (Wo)'s login SDK (see OperatorSdk).
 */
package com.mob.secverify.pure.core.ope.wo;

import com.mob.secverify.pure.core.ope.OperatorSdk;

import java.util.HashMap;

public class WoCuccOperatorSdk extends OperatorSdk {
    public WoCuccOperatorSdk(HashMap<String, Object> params) {
        super(params);
    }
}
