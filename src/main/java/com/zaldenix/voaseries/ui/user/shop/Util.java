/*
 * Helper dialog for the shop screens, shown by BuyIyubiActivity when a temp user taps buy. Confirm
 * starts SignInUpActivity through the given context with argument 1, and cancel only closes the
 * dialog.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;

class Util {

    /**
     * 临时账号不能购买：提示用正式账号登录，确定后打开登录界面.
     */
    static void showTempUserHint(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(R.string.temp_user_buy_hint)
                .setPositiveButton(R.string.confirm, (dialog, which) ->
                        context.startActivity(SignInUpActivity.buildIntent(context, 1)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
