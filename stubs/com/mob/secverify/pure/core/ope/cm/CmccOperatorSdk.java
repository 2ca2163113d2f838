/*
 * Stand-in for SecVerify's wrapper of China Mobile's login SDK (see OperatorSdk).
 */
package com.mob.secverify.pure.core.ope.cm;

import com.mob.secverify.pure.core.ope.OperatorSdk;

import java.util.HashMap;

public class CmccOperatorSdk extends OperatorSdk {
    public CmccOperatorSdk(HashMap<String, Object> params) {
        super(params);
    }
}
