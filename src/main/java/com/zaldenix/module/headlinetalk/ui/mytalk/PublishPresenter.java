/*
 * Loads a user's dubbing works of a given type and deletes chosen records through DataManager,
 * reporting each result to the attached PublishMvpView. Both requests run through RxUtil's IO
 * schedulers and keep their subscription in one Disposable, so starting either request cancels
 * whichever is still running, and detaching the view cancels it too. Every callback checks
 * isViewAttached before touching the view.
 */
package com.zaldenix.module.headlinetalk.ui.mytalk;

import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class PublishPresenter extends BasePresenter<PublishMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * Single slot shared by getLessonList and deleteList; each call disposes the previous
     * subscription before storing its own.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing after detach stops a late response from reaching a released view.
        RxUtil.dispose(mDisposable);
    }

    public void getLessonList(int uid, String type) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .getDubbingWorks(uid, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<Ranking>>() {
                    @Override
                    public void accept(List<Ranking> rankings) throws Exception {
                        if (isViewAttached()) {
                            // A non-empty list goes to onDataLoaded, while a zero-size list calls
                            // setEmptyData instead, so onDataLoaded never receives an empty list.
                            if (rankings.size() > 0) {
                                getMvpView().onDataLoaded(rankings);
                            } else {
                                getMvpView().setEmptyData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are logged and reported only as a request-failed toast;
                        // setEmptyData is not called, so the view keeps whatever it already shows.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showToast(R.string.headlinetalk_request_fail);
                        }
                    }
                });
    }

    /**
     * The server call returns no payload; success is signalled only through deleteSuccess, and the
     * view decides how to refresh its list.
     */
    public void deleteList(String idList, int uId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .deleteReleaseRecords(idList, uId)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().showToast("删除成功！");
                            getMvpView().deleteSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed delete only logs and shows a toast; deleteSuccess is not
                        // called.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showToast("删除失败！");
                        }
                    }
                });
    }
}
