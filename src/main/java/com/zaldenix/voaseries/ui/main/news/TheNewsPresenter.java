/*
 * Loads the stream type codes from the shared DataManager and hands them to the attached news
 * view. At most one request is live at a time, because each call and detachView dispose the
 * previous subscription.
 */
package com.zaldenix.voaseries.ui.main.news;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.StreamTypeInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class TheNewsPresenter extends BasePresenter<TheNewsMvpView> {

    private final DataManager mDataManager;
    private Disposable mTypeDisposable;

    {
        mDataManager = DataManager.getInstance();
    }

    TheNewsPresenter() {}

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mTypeDisposable);
    }

    public void getStreamType(){
        // Dropping the earlier request first means a slow older response can never overwrite the
        // types from a newer call.
        RxUtil.dispose(mTypeDisposable);
        mTypeDisposable = mDataManager.getStreamType()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StreamTypeInfo>() {
                    @Override
                    public void accept(StreamTypeInfo streamTypeInfo) throws Exception {
                        if (isViewAttached()){
                            getMvpView().onStreamTypesLoaded(streamTypeInfo.getTypes());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load is logged and still reaches the view, with the fixed array
                        // {2, 2, 2}, so the view is called on failure as well as on success.
                        Timber.e(throwable);
                        if (isViewAttached()){
                            getMvpView().onStreamTypesLoaded(new int[]{2,2,2});
                        }
                    }
                });
    }
}
