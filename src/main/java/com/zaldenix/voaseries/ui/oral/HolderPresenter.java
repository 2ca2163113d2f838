/*
 * Per-row presenter for the oral list. It sends an upvote for a work and reports success or
 * failure, and it looks up the Voa for a work's topicId so the row can open it. Results go to the
 * row only while it is attached, and failures are logged with Timber.
 */
package com.zaldenix.voaseries.ui.oral;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class HolderPresenter extends BasePresenter<HolderMvpView> {

    private final DataManager mDataManager;
    private Disposable mGetVoaDisposable;

    {
        mDataManager = DataManager.getInstance();
    }

    HolderPresenter() {}

    /**
     * The work and userId are passed back unchanged to onUpvoteSuccess, so the row records the
     * vote for that exact item even if the row has since been rebound.
     */
    public void upvote(OralStuff work, int userId) {
        mDataManager.upvoteComment(String.valueOf(work.id))
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage("点赞成功~");
                        getMvpView().onUpvoteSuccess(work, userId);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("点赞未成功，请稍后再试!");
                    }
                });
    }

    public void getVoa(OralStuff oralStuff) {
        // Only the last title lookup per row is kept; an earlier pending one is disposed so it
        // never delivers.
        RxUtil.dispose(mGetVoaDisposable);
        mGetVoaDisposable = mDataManager.getVoaTitle(oralStuff.topicId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onVoaTitleLoaded(voa);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so a failed lookup leaves the row as it was and
                        // shows no message.
                        Timber.e(throwable);
                    }
                });
    }

}
