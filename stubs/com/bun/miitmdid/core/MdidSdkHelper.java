/*
 * Stand-in for MSA's (device identifier alliance) SDK. This device has no OAID provider, so the
 * listener hears "not supported" with no supplier, and the call returns that code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    /** The return code of a device without an OAID provider. */
    public static final int DEVICE_NOT_SUPPORTED = 1;

    public static int InitSdk(Context context, boolean async, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
