/*
 * Parses a stored JSON user, returning null for an empty string or, after logging the exception,
 * for any parse failure.
 */
package com.zaldenix.voaseries.ui.sign;

import android.text.TextUtils;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.User;

import timber.log.Timber;

class Util {
    static User fetchUser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return GsonUtils.toObject(json, User.class);
        } catch (Exception e) {
            Timber.e(e);
        }

        return null;
    }
}
