/*
 * Per-row presenter for the speaking works list: sends an upvote or a downvote for a work and
 * loads the Voa of a work for sharing. Results go to the row only while it is attached.
 */
package com.zaldenix.voaseries.ui.speak;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.SpeakRankWork;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

class HolderPresenter extends BasePresenter<HolderMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mGetVoaDisposable;

    public void upvote(final SpeakRankWork work, final int uid) {
        mDataManager.upvoteComment(String.valueOf(work.id))
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) getMvpView().onUpvoteSuccess(work, uid);
                }, this::onVoteError);
    }

    public void downvote(final SpeakRankWork work, final int uid) {
        mDataManager.downvoteComment(String.valueOf(work.id))
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) getMvpView().onDownvoteSuccess(work, uid);
                }, this::onVoteError);
    }

    public void getVoaTitle(int voaId) {
        RxUtil.dispose(mGetVoaDisposable);
        mGetVoaDisposable = mDataManager.getVoaTitle(voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(voa -> {
                    if (isViewAttached()) getMvpView().onVoaTitleLoaded(voa);
                }, Timber::e);
    }

    private void onVoteError(Throwable throwable) {
        Timber.e(throwable);
        if (isViewAttached()) getMvpView().showMessage("操作失败，请稍后再试!");
    }
}
