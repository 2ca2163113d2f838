/*
 * dp to pixels.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class DisplayUtil {
    public static float dipToPixels(Context context, float dip) {
        // Scales by the display density: 24 dp at density 3.0 gives 72.0 pixels, with no rounding.
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
