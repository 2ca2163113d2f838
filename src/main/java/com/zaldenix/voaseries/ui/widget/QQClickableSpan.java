/*
 * Clickable text span that, when tapped, opens a QQ chat through QQUtil.openQQ, using the context
 * and number stored at construction.
 */
package com.zaldenix.voaseries.ui.widget;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaldenix.voaseries.util.QQUtil;

/**
 * 点击后打开 QQ 与给出的号码聊天
 */
public class QQClickableSpan extends ClickableSpan {

    private final Context mContext;
    private final String mQQ;

    public QQClickableSpan(Context context, String qq) {
        mContext = context;
        mQQ = qq;
    }

    @Override
    public void onClick(View widget) {
        // Uses the stored context, not the tapped view's, to start the chat.
        QQUtil.openQQ(mContext, mQQ);
    }
}
