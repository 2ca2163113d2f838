/*
 * Module-wide settings written by BasicFavor and read by other classes.
 */
package com.zaldenix.module.favor;

public class BasicFavorManager {
    public static String appId = "0";
    public static boolean debug = false;
}
