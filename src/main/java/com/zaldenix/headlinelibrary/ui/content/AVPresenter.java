/*
 * Presenter of the audio and video screens: listening records and likes, on top of the content
 * requests. A like or unlike is also kept in the local database, which shows it before the
 * server answers next time.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.LikeInfo;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class AVPresenter<V extends AVMvpView> extends ContentPresenter<V> {

    private Disposable mLikeDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mLikeDisposable);
    }

    public void uploadStudyRecord(StudyRecord record, String deviceId, String type) {
        RxUtil.dispose(mUploadDisposable);
        mUploadDisposable = mDataManager.uploadStudyRecord(record, deviceId, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(credit -> {
                    if (isViewAttached()) {
                        getMvpView().onStudyRecordUploaded(credit);
                    }
                }, Timber::e);
    }

    public void getLikeInfo(final Headline headline, int uid) {
        RxUtil.dispose(mLikeDisposable);
        mLikeDisposable = mDataManager.getLikeCounts(headline.id, headline.type, uid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(info -> {
                    if (isViewAttached()) {
                        getMvpView().onLikeInfoUpdated(headline, info.myagree, info.AgreeCount);
                    }
                }, Timber::e);
    }

    /**
     * @param mod LikeInfo.MOD_AGREE or LikeInfo.MOD_UNAGREE
     */
    public void giveFive(final Headline headline, final String mod, int uid) {
        final String userId = String.valueOf(uid);
        RxUtil.dispose(mLikeDisposable);
        mLikeDisposable = mDataManager.giveFive(headline.id, headline.type, mod, uid)
                .doOnSuccess(total -> {
                    mHLDBManager.deleteZan(userId, headline.id);
                    if (LikeInfo.MOD_AGREE.equals(mod)) {
                        mHLDBManager.saveClickZan(userId, headline.id);
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(total -> {
                    if (isViewAttached()) {
                        getMvpView().onLikeInfoUpdated(headline,
                                LikeInfo.MOD_AGREE.equals(mod) ? "1" : "0", total);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.headline_server_buzy);
                    }
                });
    }
}
