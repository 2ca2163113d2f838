/*
 * Refreshes a user's VIP information for an attached UserRefreshMvpView: after an optional delay
 * it fetches UserVIPInfo through DataManager, retrying once on failure, and reports the result or
 * an error message to the view. Only one refresh is kept in mDisposable; starting a new one or
 * detaching the view disposes the previous subscription.
 */
package com.zaldenix.voaseries.ui.common.user;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.UserVIPInfo;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 用于刷新用户 VIP 状态
 *
 */

public class UserRefreshPresenter extends BasePresenter<UserRefreshMvpView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    public UserRefreshPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing after detaching stops a pending delay or request from reaching the view later;
        // every callback also checks isViewAttached.
        RxUtil.dispose(mDisposable);
    }

    public void refreshUserVIPStatus(String userId) {
        refreshUserVIPStatusWithDelay(userId, 0);
    }

    public void refreshUserVIPStatusWithDelay(String userId, long seconds) {
        // A refresh already running is cancelled, so repeated calls leave only the newest request
        // alive.
        RxUtil.dispose(mDisposable);

        // retry(1) resubscribes the whole chain once, timer included: with seconds = 5 and a
        // failed first fetch, the second fetch starts about 5 seconds after the failure; with a
        // zero delay the retry refetches without waiting.
        mDisposable = Completable.timer(seconds, TimeUnit.SECONDS)
                .andThen(mDataManager.getUserVipInfo(userId))
                .retry(1)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<UserVIPInfo>() {
                    @Override
                    public void accept(UserVIPInfo userVIPInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("用户状态已刷新，若VIP状态未更新请稍后重新登录!");
                            getMvpView().onUserVipInfoLoaded(userVIPInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("刷新用户信息时出错，请稍后重新登录以更新状态!");
                        }
                    }
                });
    }

}
