/*
 * Stand-in for MobVerify's result upload: it records nothing.
 */
package com.mob.mobverify.core;

import com.mob.mobverify.datatype.VerifyRecord;

public class ResultReporter {
    private static final ResultReporter INSTANCE = new ResultReporter();

    public static ResultReporter getInstance() {
        return INSTANCE;
    }

    public void report(VerifyRecord record) {
        // no statistics are sent
    }
}
