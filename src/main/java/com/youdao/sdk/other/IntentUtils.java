/*
 * Whether some component of the device answers an intent.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
