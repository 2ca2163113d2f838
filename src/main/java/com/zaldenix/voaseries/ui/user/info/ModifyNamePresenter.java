/*
 * Renames a user through the data layer and keeps the view's buttons and progress indicator in
 * step with the request. modifyName first disposes any earlier request, then subscribes to a
 * Completable that edits the "realname" field. When the subscription starts, the cancel and submit
 * buttons are disabled and progress is shown. Completion and error both restore them and then
 * report the outcome along with the submitted name. detachView disposes the pending request.
 */
package com.zaldenix.voaseries.ui.user.info;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class ModifyNamePresenter extends BasePresenter<ModifyNameMvpView> {
    private final DataManager mDataManager;
    /**
     * Holds the one in-flight edit; it is replaced on each modifyName call and disposed on detach.
     */
    private Disposable mDisposable;

    public ModifyNamePresenter() {
        mDataManager = DataManager.getInstance();
    }


    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void modifyName(int uid, final String name) {
        // Disposing first means a second tap cancels the earlier edit, so only the latest name can
        // report a result.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.editUserDetail(uid, "realname", name)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setCancelButton(false);
                            getMvpView().setSubmitButton(false);
                            getMvpView().setProgress(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setProgress(false);
                            getMvpView().setCancelButton(true);
                            getMvpView().setSubmitButton(true);
                            getMvpView().onModifyResult(true, name);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged even when the view is gone; an attached view is
                        // still told the attempt failed, with the name it tried.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setProgress(false);
                            getMvpView().setCancelButton(true);
                            getMvpView().setSubmitButton(true);
                            getMvpView().onModifyResult(false, name);
                        }
                    }
                });
    }

}
