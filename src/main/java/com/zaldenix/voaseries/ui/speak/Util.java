/*
 * Picks the Glide cache signature for a user's image: the current-user stamp when userId is the
 * signed-in account, otherwise the default stamp, so a changed stamp makes Glide reload instead of
 * reusing its cache.
 */
package com.zaldenix.voaseries.ui.speak;

import com.bumptech.glide.signature.StringSignature;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.manager.account.AccountManager;

class Util {
    static StringSignature buildImageSignature(int userId) {
        if (userId == AccountManager.getInstance().getUserId()) {
            return new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp());
        } else {
            return new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp());
        }
    }
}
