/*
 * Hears an ad's impression and click, as NativeResponse records them.
 */
package com.zaldenix.sdk.nativeads;

import android.view.View;

public interface NativeEventListener {
    void onNativeImpression(View view, NativeResponse nativeResponse);

    void onNativeClick(View view, NativeResponse nativeResponse);
}
