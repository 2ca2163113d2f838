/*
 * Callbacks the evaluate presenter uses to reach its row: showing messages, enabling the send
 * button and finishing a send.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import android.content.Context;

import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.mvp.MvpView;

interface EvaluateHolderMvpView extends MvpView {
    void showToast(String message);

    void showToast(int messageId);

    /**
     * Takes the item, so a row that has been rebound can ignore a result meant for another item.
     */
    void checkAndSetSendImageClickable(ReadEvaluateItem requestItem, boolean clickable);

    Context getContext();

    void onSendComplete(ReadEvaluateItem requestItem, int uid, ReadVoiceComment rvc);
}
