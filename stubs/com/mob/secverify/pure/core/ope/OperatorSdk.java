/*
 * Stand-in for SecVerify's wrapper of a carrier's login SDK. The carriers' SDKs are not here: a
 * wrapper only keeps the carrier's config.
 */
package com.mob.secverify.pure.core.ope;

import java.util.HashMap;

public abstract class OperatorSdk {
    protected final HashMap<String, Object> params;

    protected OperatorSdk(HashMap<String, Object> params) {
        this.params = params;
    }
}
