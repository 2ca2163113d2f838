/*
 * Runs the settings screen's background jobs: clearing downloaded media, clearing Glide's disk
 * cache, checking a password and deleting an account. Each job is an RxJava Completable composed
 * with RxUtil.applyCompletableIoSchedulerWith, whose hook shows a start message or wait dialog
 * before the view hears of success or failure. Each job keeps its latest subscription in a field
 * and disposes the previous one before starting again. detachView disposes all three fields, and
 * every view call is guarded by isViewAttached.
 */
package com.zaldenix.voaseries.ui.setting;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class SoftwarePresenter extends BasePresenter<SoftwareMvpView> {

    /**
     * Singleton shared with the rest of the app; only the two account operations use it.
     */
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mMediaDisposable;
    private Disposable mPicDisposable;
    /**
     * Shared by checkPasswordForUnregister and unregister, so starting either one cancels a
     * pending run of the other.
     */
    private Disposable mUnregisterDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing here stops pending jobs from reaching their success or error callbacks after
        // the view is gone.
        RxUtil.dispose(mPicDisposable, mMediaDisposable, mUnregisterDisposable);
    }

    public void clearMediaCache() {
        // Cancels a clear still in progress, so mMediaDisposable tracks only the newest run.
        RxUtil.dispose(mMediaDisposable);

        mMediaDisposable = Completable.create(emitter -> {
            // Cancels every existing download task in the Voa download category; finishing this
            // call is what the view is told counts as clearing the media cache.
            DLManager.getInstance().cancelAllExistedTasks(Voa.getDownloadCategory());

            // Once the subscription is disposed, no completion is signalled, so no success message
            // appears.
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }).compose(RxUtil.applyCompletableIoSchedulerWith(
                disposable -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.clear_in_background);
                    }
                }

        )).subscribe(() -> {
            if (isViewAttached()) {
                getMvpView().showMessage(R.string.clear_cache_accomplished);
                // The summary is reset only on success; after a failure the old summary stays.
                getMvpView().resetMediaCacheSummary();
            }
        }, throwable -> {
            Timber.e(throwable);
            if (isViewAttached()) {
                getMvpView().showMessage(R.string.clear_cache_fail);
            }
        });
    }

    public void clearPictureCache(final Glide glide) {
        RxUtil.dispose(mPicDisposable);

        mPicDisposable = Completable.create(emitter -> {
            // Glide's clearDiskCache must run off the main thread, which is why this work goes
            // through the IO scheduler transformer.
            glide.clearDiskCache();

            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }).compose(RxUtil.applyCompletableIoSchedulerWith(
                disposable -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.clear_in_background);
                    }
                }

        )).subscribe(() -> {
            if (isViewAttached()) {
                getMvpView().showMessage(R.string.clear_cache_accomplished);
                getMvpView().resetPictureCacheSummary();
            }
        }, throwable -> {
            Timber.e(throwable);
            if (isViewAttached()) {
                getMvpView().showMessage(R.string.clear_cache_fail);
            }
        });
    }

    public void checkPasswordForUnregister(final String username, final String password) {
        RxUtil.dispose(mUnregisterDisposable);

        // a login attempt verifies the password; a missing user means failure with the server message
        mUnregisterDisposable = mDataManager.login(username, password, "0.0", "0.0")
                .flatMapCompletable(userPair -> userPair.second != null ? Completable.complete() : Completable.error(new Throwable(userPair.first)))
                .compose(RxUtil.applyCompletableIoSchedulerWith(
                        disposable -> {
                            if (isViewAttached()) {
                                getMvpView().setWaitDialogContent(R.string.checking_password);
                                // The dialog stays open until one of the subscribe callbacks
                                // closes it.
                                getMvpView().setWaitDialog(true);
                            }
                        }

                ))
                .subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().setWaitDialog(false);
                        // The credentials are handed back unchanged so the view can go on to call
                        // unregister with them.
                        getMvpView().onCheckPasswordForUnregisterPassed(username, password);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().setWaitDialog(false);
                        // When the user is missing, the message is the server text taken from the
                        // login pair's first element; for other errors it is whatever message that
                        // throwable carries.
                        getMvpView().showMessage(getMvpView().getContext().getString(R.string.checking_password_failed, throwable.getMessage()));
                    }
                });
    }

    public void unregister(final String username, final String password) {
        // Also cancels a password check still running, since both operations share this field.
        RxUtil.dispose(mUnregisterDisposable);

        mUnregisterDisposable = mDataManager.unregisterAccount(username, password)
                .compose(RxUtil.applyCompletableIoSchedulerWith(
                        disposable -> {
                            if (isViewAttached()) {
                                getMvpView().setWaitDialogContent(R.string.unregistering);
                                getMvpView().setWaitDialog(true);
                            }
                        }

                )).subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().setWaitDialog(false);
                        // Only the username is passed on, because the password is no longer needed
                        // once the account is gone.
                        getMvpView().onUnregisterAccomplished(username);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().setWaitDialog(false);
                        getMvpView().showMessage(R.string.unregister_failed);
                    }
                });
    }
}
