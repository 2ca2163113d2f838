/*
 * Loads one month of a user's check records from DataManager on an IO scheduler and hands them to
 * the attached view. Only one request runs at a time: a new call disposes the previous
 * subscription, and detachView disposes the last one. The wait dialog is shown on subscribe and
 * hidden on success or error, each only while a view is attached.
 */
package com.zaldenix.voaseries.ui.main.me;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.ShareInfoShow;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class DailyCheckPresenter extends BasePresenter<DailyCheckMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();

        RxUtil.dispose(mDisposable);
    }

    /**
     * date is the yyyyMM month key. On error the failure is logged and only the dialog is closed,
     * so marks already on the calendar stay in place.
     */
    public void getDailyChecks(int uid, String date) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getShareInfoShow(uid, date)
                .compose(RxUtil.<List<ShareInfoShow>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<ShareInfoShow>>() {
                    @Override
                    public void accept(List<ShareInfoShow> shareInfoShows) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);

                            getMvpView().onShareInfoShowsLoaded(shareInfoShows);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }
}
