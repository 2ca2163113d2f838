/*
 * Uploads one evaluated read item through the shared DataManager and reports the outcome to the
 * attached view. At subscription it shows a start toast and disables the item's send image. On
 * success it shows either a credit toast or a plain toast, then hands the returned comment to the
 * view. On failure it logs the error, shows a message and re-enables sending. Each view call is
 * guarded by isViewAttached because the callbacks run asynchronously and the view may be gone by
 * then.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

class EvaluateHolderPresenter extends BasePresenter<EvaluateHolderMvpView> {

    private final DataManager mDataManager;

    public EvaluateHolderPresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    public void send(final int uid, final String account,
                     final ReadEvaluateItem item) {
        mDataManager.sendEvaluateItem(uid, account, item)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showToast("开始上传");
                            getMvpView().checkAndSetSendImageClickable(item, false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Integer, ReadVoiceComment>>() {
                    @Override
                    public void accept(Pair<Integer, ReadVoiceComment> voiceRank) throws Exception {
                        if (isViewAttached()) {
                            // The pair's first value is the credit earned. A positive value, for
                            // example 5, is formatted into the credit message; zero or a negative
                            // value shows the plain rank message.
                            if (voiceRank.first > 0) {
                                getMvpView().showToast(getMvpView().getContext().getString(R.string
                                        .send_to_rank_add_credit, voiceRank.first));
                            } else {
                                getMvpView().showToast(R.string.send_to_rank);
                            }
                            getMvpView().onSendComplete(item, uid, voiceRank.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            String message = throwable.getMessage();
                            // Falls back to a fixed retry message when the throwable's message is
                            // null or empty.
                            if (TextUtils.isEmpty(message)) {
                                message = "上传出错,请稍后重试";
                            }
                            getMvpView().showToast(message);
                            getMvpView().checkAndSetSendImageClickable(item, true);
                        }
                    }
                });
    }
}
