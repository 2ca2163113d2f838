/*
 * Runs an action only if consent is already stored, otherwise asks for consent.
 */
package com.zaldenix.module.privacy;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class PrivacyCheckUtil {
    public static void checkThenDo(Context context, Runnable action) {
        boolean approved = PrivacyInfoHelper.getInstance().getApproved();
        if (approved) {
            action.run();
        } else {
            // The action is dropped on this path; agreeing only posts a PrivacyAgreeEvent for
            // subscribers to react to.
            new PrivacyHintDialog(context)
                    .setOnAgreeListener(() -> EventBus.getDefault().post(new PrivacyAgreeEvent()))
                    .show();
        }
    }
}
