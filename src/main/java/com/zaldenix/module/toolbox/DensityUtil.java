/*
 * Converts dp to pixels using the display density.
 */
package com.zaldenix.module.toolbox;

import android.content.Context;

/**
 * dp to px.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive results: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
