/*
 * Uploads the cropped avatar for a user through the data manager and reports progress and the
 * outcome to the attached view. Only one upload runs at a time: a new call disposes the previous
 * one, and detaching the view disposes any upload still in flight.
 */
package com.zaldenix.voaseries.ui.user.image;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;

import java.io.File;

import timber.log.Timber;

class UploadImagePresenter extends BasePresenter<UploadImageMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();

    private Disposable mDisposable;

    public UploadImagePresenter() {

    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void uploadAvatar(int userId, File headPathCache) {
        // Cancels any earlier upload, so only the newest one can report back.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.uploadAvatar(userId, headPathCache)
                .compose(RxUtil.applyCompletableIoSchedulerWith(
                        disposable -> {
                            if (isViewAttached()) {
                                getMvpView().setSubmit(false);
                                getMvpView().setWaitDialog(true);
                                getMvpView().showToast(R.string.uploadimage_uploading);
                            }
                        }))
                .subscribe(() -> {
                    // Each callback checks the view is still attached, because the activity may
                    // have been destroyed while the upload ran.
                    if (isViewAttached()) {
                        getMvpView().showToast(R.string.uploadimage_success);
                        getMvpView().setWaitDialog(false);
                        getMvpView().setSubmit(true);
                        getMvpView().onUploadAccomplished();
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().setWaitDialog(false);
                        // Submit is re-enabled on failure so the user can try again.
                        getMvpView().setSubmit(true);
                        getMvpView().onUploadFailed();
                    }
                });
    }
}
