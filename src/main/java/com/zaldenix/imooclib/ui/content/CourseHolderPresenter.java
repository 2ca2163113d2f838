/*
 * Loads the MbText list for a pack and title through the shared DataManager and hands it to the
 * attached view. The request runs on the schedulers set by RxUtil.applySingleIoScheduler. If the
 * view has been detached by the time the result arrives, the result is dropped. Errors are only
 * logged and the view gets no callback.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class CourseHolderPresenter extends BasePresenter<CourseHolderMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();

    public void getMbTexts(int packId, int titleId) {
        mDataManager.getMbTexts(packId, titleId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        // The view may detach while the request is running; without this check
                        // getMvpView could be called with no view attached.
                        if (isViewAttached()) {
                            getMvpView().onMbTextsLoaded(mbTexts);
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
