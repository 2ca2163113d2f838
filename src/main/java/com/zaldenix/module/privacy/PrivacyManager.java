/*
 * Package-private holder for the two agreement URLs set by IPrivacy.init.
 */
package com.zaldenix.module.privacy;

final class PrivacyManager {
    static String usageUrl;
    static String privacyUrl;
}
