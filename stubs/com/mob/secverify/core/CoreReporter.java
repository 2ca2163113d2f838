/*
 * Stand-in for SecVerify's core-flow statistics upload: it records nothing.
 */
package com.mob.secverify.core;

import com.mob.secverify.datatype.StepRecord;

public class CoreReporter {
    private static final CoreReporter INSTANCE = new CoreReporter();

    public static CoreReporter getInstance() {
        return INSTANCE;
    }

    public void report(StepRecord record) {
        // no statistics are sent
    }
}
