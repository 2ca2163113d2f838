/*
 * Runs the DataManager.checkIsBJHD request on the io scheduler and passes its integer flag to the
 * view if one is still attached. Each new check disposes the previous one, and detachView disposes
 * it too, so no result arrives for a view that is gone. Failures are only logged, and the view
 * gets no callback for them.
 */
package com.zaldenix.voaseries.ui.welcome;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

public class WelcomePresenter extends BasePresenter<WelcomeMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mCheckDisposable;

    @Override
    public void detachView() {
        RxUtil.dispose(mCheckDisposable);
        super.detachView();
    }

    public void checkIPInBJHD() {
        RxUtil.dispose(mCheckDisposable);
        mCheckDisposable = mDataManager.checkIsBJHD()
                .compose(RxUtil.<Integer>applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer flag) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onCheckBJHDResult(flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                    }
                });
    }
}
