package com.zaldenix.voaseries.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示；连续提示时复用同一个 Toast，新文字替换旧文字。
 */
public class ToastFactory {

    private static Toast sToast;

    public static void showShort(Context context, String text) {
        if (context == null) return;
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showShort(Context context, int resId) {
        if (context == null) return;
        showShort(context, context.getString(resId));
    }
}
