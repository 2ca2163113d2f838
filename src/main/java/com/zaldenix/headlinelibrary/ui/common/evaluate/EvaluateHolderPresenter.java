/*
 * Uploads a read-evaluation item through the shared DataManager and reports each stage to the
 * attached view. send runs the upload Single through RxUtil's IO scheduler transformer. A
 * Disposable consumer handed to that transformer shows a start toast and disables the item's send
 * image. On success the view gets a credit or rank toast and then onSendComplete. On error the
 * throwable is logged, a message is toasted and the send image is re-enabled. Each view call is
 * guarded by isViewAttached, so a detached view gets no callbacks.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

class EvaluateHolderPresenter extends BasePresenter<EvaluateHolderMvpView> {

    private final DataManager mDataManager;

    public EvaluateHolderPresenter() {
        mDataManager = DataManager.getInstance();
    }

    public void send(int userId, String userName, final ReadEvaluateItem readEvaluateItem) {
        mDataManager.sendEvaluateItem(userId, userName, readEvaluateItem)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showToast("开始上传");
                            getMvpView().checkAndSetSendImageClickable(readEvaluateItem, false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Integer, ReadVoiceComment>>() {
                    @Override
                    public void accept(Pair<Integer, ReadVoiceComment> pair) throws Exception {
                        if (isViewAttached()) {
                            // A positive first value is formatted into the credit string, so 5
                            // shows the add-credit text with 5. Zero or a negative value shows the
                            // plain rank text.
                            if (pair.first > 0) {
                                getMvpView().showToast(getMvpView().getContext().getString(R.string.headline_send_to_rank_add_credit, pair.first));
                            } else {
                                getMvpView().showToast(R.string.headline_send_to_rank);
                            }
                            // The success path does not re-enable the send image here; the
                            // server's comment (pair.second) is handed on with the user id.
                            getMvpView().onSendComplete(readEvaluateItem, userId, pair.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            String msg = throwable.getMessage();
                            // A null or empty throwable message falls back to a fixed retry text,
                            // so the toast is never blank.
                            if (TextUtils.isEmpty(msg)) {
                                msg = "上传出错,请稍后重试";
                            }
                            getMvpView().showToast(msg);
                            getMvpView().checkAndSetSendImageClickable(readEvaluateItem, true);
                        }
                    }
                });
    }
}
