/*
 * Fetches a conversation's message history and sends new messages for the chat screen, reporting
 * through ChattingMvpView. Each operation keeps its own Disposable, so a new refresh cancels an
 * older refresh and a new send cancels an older send, but a send never cancels a refresh.
 * detachView disposes both, and every callback checks isViewAttached first.
 */
package com.zaldenix.voaseries.ui.user.chat;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.MessageLetterContent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class ChattingPresenter extends BasePresenter<ChattingMvpView> {
    private final DataManager mDataManager;
    private Disposable mLetterDisposable;
    private Disposable mSendDisposable;

    public ChattingPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        RxUtil.dispose(mLetterDisposable, mSendDisposable);

        super.detachView();
    }

    public void refreshMessageLetters(int userId, int friendId, int count) {
        RxUtil.dispose(mLetterDisposable);
        // Always requests page 1 with the given page size; later pages are never loaded here.
        mLetterDisposable = mDataManager.getMessageLetters(userId, friendId, 1, count)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<MessageLetterContent>>() {
                    @Override
                    public void accept(List<MessageLetterContent> letterContents) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);

                            // An empty result leaves the current list untouched, including any
                            // message added locally before the send.
                            if (letterContents.size() > 0) {
                                getMvpView().onMessageLettersRefreshed(letterContents);
                            } else {
                                Timber.i("no history message exist.");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("refresh content failed.");
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                        }
                    }
                });
    }

    public void sendMessageLetter(final int senderId, final int receiverId,
                                  String receiverName, String letterBody) {
        RxUtil.dispose(mSendDisposable);
        // The data layer addresses the recipient by receiverName. receiverId is only carried
        // through so the view can refresh the right conversation.
        mSendDisposable = mDataManager.sendMessageLetter(senderId, receiverName, letterBody)
                .compose(RxUtil.<Integer>applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer credit) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSendMessageLetterSuccess(credit, senderId, receiverId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("send message letter fail.");
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.social_send_message_failed);
                        }
                    }
                });
    }
}
