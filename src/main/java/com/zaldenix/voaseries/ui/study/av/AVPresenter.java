/*
 * Loads the detail list for one voaId through DataManager and moves an AVMvpView through waiting,
 * loaded and error states. The single subscription lives in mDisposable, which getDetail replaces
 * on each call and detachView disposes. Every callback checks isViewAttached before touching the
 * view, so results arriving after detach change nothing on screen.
 */
package com.zaldenix.voaseries.ui.study.av;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.VoaDetail;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class AVPresenter extends BasePresenter<AVMvpView> {
    private final DataManager mDataManager;

    private Disposable mDisposable;

    public AVPresenter(){
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void getDetail(int voaId){
        // Dropping the earlier subscription keeps a slower, older voaId's result from overwriting
        // the view after a newer request starts.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getDetail(voaId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()){
                            getMvpView().setSubtitleView(false);
                            getMvpView().setErrorView(false);
                            getMvpView().setWaitingContainer(true);
                            getMvpView().setLoadingImage(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<VoaDetail>>() {
                    @Override
                    public void accept(List<VoaDetail> details) throws Exception {
                        if (isViewAttached()){
                            getMvpView().setLoadingImage(false);
                            getMvpView().setWaitingContainer(false);
                            getMvpView().setSubtitleView(true);
                            // The visibility switches run before onDetailsLoaded, so the subtitle
                            // view is already shown when the details arrive.
                            getMvpView().onDetailsLoaded(details);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged even with no view attached, while the subtitle view
                        // stays hidden from the subscription step.
                        Timber.e(throwable);

                        if (isViewAttached()){
                            getMvpView().setLoadingImage(false);
                            getMvpView().setWaitingContainer(false);
                            getMvpView().setErrorView(true);
                        }
                    }
                });
    }
}
