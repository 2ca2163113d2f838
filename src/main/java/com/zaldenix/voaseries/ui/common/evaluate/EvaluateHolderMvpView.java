/*
 * View contract driven by the evaluate-holder presenter: it shows toasts, switches an item's send
 * image on or off, and receives the uploaded comment after a successful send.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import android.content.Context;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

interface EvaluateHolderMvpView extends MvpView {

    Context getContext();

    void showToast(int resId);

    void showToast(String toast);

    void checkAndSetSendImageClickable(ReadEvaluateItem item, boolean clickable);

    void onSendComplete(ReadEvaluateItem item, int uid, ReadVoiceComment voiceComment);
}
