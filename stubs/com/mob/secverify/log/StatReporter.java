/*
 * Stand-in for SecVerify's statistics upload: like the app's analytics here, it records nothing.
 */
package com.mob.secverify.log;

import com.mob.secverify.datatype.StepRecord;

public class StatReporter {
    public static void report(StepRecord record) {
        // no statistics are sent
    }
}
