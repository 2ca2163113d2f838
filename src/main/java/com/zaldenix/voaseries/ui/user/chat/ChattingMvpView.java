/*
 * Callbacks that ChattingPresenter uses to drive the chat screen: the waiting dialog, toasts, the
 * refreshed history, and send success with the credit earned.
 */
package com.zaldenix.voaseries.ui.user.chat;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.MessageLetterContent;

import java.util.List;

interface ChattingMvpView extends MvpView {

    void showMessage(int resId);

    void setWaitingDialog(boolean isShow);

    void onMessageLettersRefreshed(List<MessageLetterContent> letterContents);

    void onSendMessageLetterSuccess(int credit, int senderId, int receiverId);
}
