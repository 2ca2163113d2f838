/*
 * Runs the profile screen's two network calls through DataManager and reports the results to the
 * attached InfoMvpView. Both calls share one Disposable, so starting either one cancels any
 * request still pending, and detachView disposes it too. Each request shows the waiting dialog
 * when it starts and hides it on success or error. Every callback checks isViewAttached first, so
 * results that arrive after detach are dropped.
 */
package com.zaldenix.voaseries.ui.user.info;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.UserDetailInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * 详细信息页面的Presenter
 */
public class InfoPresenter extends BasePresenter<InfoMvpView> {

    private final DataManager mDataManager;
    /**
     * A single slot shared by edit and getUserDetail, so at most one request is tracked at a time.
     */
    private Disposable mDisposable;

    public InfoPresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    /**
     * P杀死前的清理
     */
    @Override
    public void detachView() {
        // Disposing before the base detach stops pending callbacks while the view is still known
        // to be going away.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void edit(int userId, String key, String value) {
        // A second commit tap disposes the earlier upload rather than running two uploads side by
        // side.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.editUserDetail(userId, key, value)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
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
                            getMvpView().showMessage("信息修改成功!");
                            getMvpView().onEditSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed upload only shows a toast, so the screen stays open and the
                        // user can commit again.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("修改失败，请稍后再试!");
                        }
                    }
                });
    }

    public void getUserDetail(int userId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getUserDetail(userId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<UserDetailInfo>() {
                    @Override
                    public void accept(UserDetailInfo userDetailInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onUserDetailLoaded(userDetailInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // A failed load goes through showError, whose OK button closes the
                            // activity rather than leaving an empty form.
                            getMvpView().showError("获取详细信息失败，请稍后再试!");
                        }
                    }
                });
    }
}
