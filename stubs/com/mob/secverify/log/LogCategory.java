/*
 * Stand-in for SecVerify's statistics categories: the flows that VerifyStatistics times.
 */
package com.mob.secverify.log;

public enum LogCategory {
    INIT, PREVERIFY, VERIFY, AUTHPAGE
}
