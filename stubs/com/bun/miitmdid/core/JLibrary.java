/*
 * Stand-in for MSA's (device identifier alliance) library entry: nothing to load here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
