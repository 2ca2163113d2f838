/*
 * Loads stream types from the data manager on an IO scheduler and passes them to the attached
 * VideoMvpView. On error, it passes a fixed fallback array, so the view always gets a result.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.model.StreamTypeInfo;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class VideoPresenter extends AVPresenter<VideoMvpView> {

    /**
     * Holds the single in-flight request; each new call disposes the previous one, so only the
     * latest result is delivered.
     */
    private Disposable mTypeDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing on detach stops a pending request from calling back into a view that is gone.
        RxUtil.dispose(mTypeDisposable);
    }

    public void getStreamType() {
        RxUtil.dispose(mTypeDisposable);
        mTypeDisposable = mDataManager.getStreamType()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StreamTypeInfo>() {
                    @Override
                    public void accept(StreamTypeInfo streamTypeInfo) throws Exception {
                        // The view can detach before the result arrives, so the callback is
                        // skipped when no view is attached.
                        if (isViewAttached()) {
                            getMvpView().onStreamTypesLoaded(streamTypeInfo.getTypes());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Failures are logged, then the view still receives a three-element
                            // array of 2s instead of an error.
                            getMvpView().onStreamTypesLoaded(new int[]{2, 2, 2});
                        }
                    }
                });
    }
}
