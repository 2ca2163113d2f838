/*
 * Entry point storing both agreement URLs and initialising the consent store; call it before any
 * other privacy code.
 */
package com.zaldenix.module.privacy;

import android.content.Context;

public class IPrivacy {
    public static void init(Context appContext, String usageUrl, String privacyUrl) {
        PrivacyManager.usageUrl = usageUrl;
        PrivacyManager.privacyUrl = privacyUrl;
        PrivacyInfoHelper.init(appContext);
    }
}
