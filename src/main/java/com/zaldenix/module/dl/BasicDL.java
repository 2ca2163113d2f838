/*
 * Entry point that must run first; it creates the shared download-record database manager.
 */
package com.zaldenix.module.dl;

import android.content.Context;

@SuppressWarnings("unused")
public class BasicDL {
    public static void init(Context context) {
        BasicDLDBManager.init(context);
    }
}
