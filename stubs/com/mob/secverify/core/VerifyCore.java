/*
 * Stand-in for SecVerify's core: it never fetches a configuration from Mob's server.
 */
package com.mob.secverify.core;

import java.util.HashMap;

public class VerifyCore {
    private static final VerifyCore INSTANCE = new VerifyCore();

    public static VerifyCore getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Object> getConfig() {
        return null;
    }
}
