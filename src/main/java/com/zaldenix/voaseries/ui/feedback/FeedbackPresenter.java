/*
 * Sends user feedback through the data manager and reports the result to the attached view. Each
 * sendFeedback call disposes any earlier request first. A waiting dialog is shown on subscribe; on
 * completion or error it is hidden and onFeedbackSent is called with true or false. detachView
 * disposes the pending request, so no result is delivered to a detached view.
 */
package com.zaldenix.voaseries.ui.feedback;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class FeedbackPresenter extends BasePresenter<FeedbackMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * Holds the in-flight send request, so that at most one runs at a time and it can be cancelled
     * on detach.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void sendFeedback(String content, String email, int userId) {
        // A second call cancels the first request, and the first request's callbacks then do not
        // run.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.sendFeedback(userId, content, email)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Each callback checks attachment because the view may have gone while the
                        // request ran.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                               @Override
                               public void run() throws Exception {
                                   if (isViewAttached()) {
                                       getMvpView().setWaitingDialog(false);
                                       getMvpView().onFeedbackSent(true);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are logged and reported to the view as an unsent
                                // result.
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().setWaitingDialog(false);
                                    getMvpView().onFeedbackSent(false);
                                }
                            }
                        });
    }

}
