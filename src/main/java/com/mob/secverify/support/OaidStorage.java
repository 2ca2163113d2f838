/*
 * SecVerify's storage of the OAID, the server config and the privacy-grant flag,
 * kept for the process.
 */
package com.mob.secverify.support;

import java.util.HashMap;

public class OaidStorage {
    private static String sOaid;
    private static HashMap<String, Object> sConfig;
    private static int sAllowNoUI;
    private static boolean sPendingSubmit;

    public static String getOaid() { return sOaid; }
    public static void saveOaid(String oaid) { sOaid = oaid; }

    /** Replaces the stored OAID; null clears it. */
    public static void save(String oaid) { sOaid = oaid; }

    public static void setConfig(HashMap<String, Object> config) { sConfig = config; }
    public static HashMap<String, Object> getCachedConfig() { return sConfig; }
    public static void setAllowNoUI(int allowNoUI) { sAllowNoUI = allowNoUI; }
    public static boolean isPendingSubmit() { return sPendingSubmit; }
    public static void setPendingSubmit(boolean pending) { sPendingSubmit = pending; }
}
