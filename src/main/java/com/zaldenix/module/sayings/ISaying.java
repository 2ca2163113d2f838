/*
 * Public entry point; call it once with an application context before SayingsActivity opens.
 */
package com.zaldenix.module.sayings;

import android.content.Context;

public class ISaying {
    public static void init(Context appContext) {
        DBManager.init(appContext);
    }
}
