/*
 * Opens a QQ chat through a view intent on a custom URI, and shows a short toast when nothing can
 * handle it.
 */
package com.zaldenix.voaseries.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaldenix.voaseries.R;

import personal.iyuba.personalhomelibrary.utils.ToastFactory;

public class QQUtil {

    /**
     * 打开 QQ 与给出的号码聊天；未安装 QQ 时提示
     */
    public static void openQQ(Context context, String qq) {
        // The number is appended as given, without encoding.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastFactory.showShort(context, R.string.qq_not_installed);
        }
    }
}
