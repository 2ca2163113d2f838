/*
 * Loads a user's six level values for the learning-goal screen and saves a change to one of them,
 * reporting progress and outcome to an attached LearnGoalMvpView. init(uid) fetches the user
 * detail through DataManager, packs the levels into an EditInfo and hands it to onEditInfoLoaded.
 * update(uid, field, value) sends one field change and reports success or failure as a message.
 * Each call keeps its own Disposable and disposes the previous one first. Every view call is
 * guarded by isViewAttached, so results that arrive after detachView are dropped.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.intelligence.data.DataManager;
import com.zaldenix.module.intelligence.data.remote.ApiResponse;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class LearnGoalPresenter extends BasePresenter<LearnGoalMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mInitDisposable;
    private Disposable mUpdateDisposable;

    @Override
    public void detachView() {
        // Both pending requests are cancelled before the base class detaches the view, so neither
        // can keep running once the screen is gone.
        RxUtil.dispose(mInitDisposable, mUpdateDisposable);
        super.detachView();
    }

    public void init(int uid) {
        // Cancels an earlier init still in flight, so only the latest response reaches the view.
        RxUtil.dispose(mInitDisposable);


        mInitDisposable = mDataManager.getUserDetailInfo(uid)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<ApiResponse.GetUserDetailInfo>() {
                    @Override
                    public void accept(ApiResponse.GetUserDetailInfo response) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);

                            // The six levels go in the order plevel, ptalklevel, preadlevel,
                            // glevel, gtalklevel, greadlevel, and EditInfo.setData takes them by
                            // position, so this order has to match its parameters.
                            EditInfo info = new EditInfo();
                            info.setData(response.getPlevel(),
                                    response.getPtalklevel(),
                                    response.getPreadlevel(),
                                    response.getGlevel(),
                                    response.getGtalklevel(),
                                    response.getGreadlevel());

                            getMvpView().onEditInfoLoaded(info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            // A failed load goes through showError, while update failures below
                            // only use showMessage.
                            getMvpView().showError("获取详细信息失败，请稍后再试!");
                        }
                    }
                });
    }

    public void update(int uid, String field, String value) {
        // Cancels an update still in flight, so a quick second change replaces the first request
        // rather than racing it.
        RxUtil.dispose(mUpdateDisposable);

        mUpdateDisposable = mDataManager.updateUserLevel(uid, field, value)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);

                            // A false result shows the same failure text as the error path below,
                            // so the user sees no difference between them.
                            getMvpView().showMessage(result ? "更新成功!" : "更新失败，请稍后再试!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            getMvpView().showMessage("更新失败，请稍后再试!");
                        }
                    }
                });
    }
}
