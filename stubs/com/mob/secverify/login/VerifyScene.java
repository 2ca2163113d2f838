/*
 * Stand-in for SecVerify's scenes that TimeoutMonitor watches.
 */
package com.mob.secverify.login;

public enum VerifyScene {
    INIT, PRELOGIN, LOGIN
}
