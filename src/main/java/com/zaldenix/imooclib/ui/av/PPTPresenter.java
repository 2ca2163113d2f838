/*
 * Loads the MbText list for one title and reports it to a PPTMvpView. The initial load prefers the
 * local database and falls back to the network, while a refresh always uses the network. Remote
 * results are written to the database with saveMbText before they are passed on. getPPTImages and
 * refreshPPTImages share mPPTDisposable: each disposes the previous request before starting, so
 * only the latest request can reach the view, and detachView disposes it as well. Every view
 * callback checks isViewAttached because results arrive after the asynchronous work has finished.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class PPTPresenter extends BaseAVPresenter<PPTMvpView> {

    /**
     * Holds the one current load or refresh subscription. Each new request disposes it before
     * replacing it.
     */
    private Disposable mPPTDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing here stops a pending request from delivering to a view that has gone.
        RxUtil.dispose(mPPTDisposable);
    }

    /**
     * The database is queried when the Single is subscribed to, not when it is built. titleId is
     * looked up as a String, so 42 becomes "42".
     */
    private Single<List<MbText>> getLocalPPT(final int titleId) {
        return Single.create(new SingleOnSubscribe<List<MbText>>() {
            @Override
            public void subscribe(SingleEmitter<List<MbText>> emitter) throws Exception {
                // The query is skipped if the subscriber has already disposed.
                if (!emitter.isDisposed()) {
                    List<MbText> list = mDBManager.findMbTextByTitleId(String.valueOf(titleId));
                    emitter.onSuccess(list);
                }
            }
        });
    }

    /**
     * Fetches from mDataManager and saves the result in doOnSuccess, so only successful fetches
     * are stored, and an empty list is stored too.
     */
    private Single<List<MbText>> getRemotePPT(int packId, int titleId) {
        return mDataManager.getMbTexts(packId, titleId)
                .doOnSuccess(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        mDBManager.saveMbText(mbTexts);
                    }
                });
    }

    /**
     * Always fetches from the network, bypassing the local copy, and reports through the refresh
     * callbacks. The Consumer passed to applySingleIoSchedulerWith receives the subscription's
     * Disposable and turns refresh off. The Action turns it back on.
     */
    public void refreshPPTImages(final int packId, final int titleId) {
        RxUtil.dispose(mPPTDisposable);
        mPPTDisposable = getRemotePPT(packId, titleId)
                .compose(RxUtil.<List<MbText>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRefreshEnable(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRefreshEnable(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        if (isViewAttached()) {
                            // An empty remote list is reported as a failed refresh, not as a
                            // refresh with nothing to show.
                            if (mbTexts.size() > 0) {
                                getMvpView().onPPTRefreshedSucceed(mbTexts);
                            } else {
                                getMvpView().onPPTRefreshFailed();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged and consumed here and shown to the view as a refresh
                        // failure.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onPPTRefreshFailed();
                        }
                    }
                });
    }

    /**
     * Initial load: the network is used only when the database has no rows for titleId. Only the
     * Disposable hook is passed, so the refresh control stays off unless the load yields a
     * non-empty list.
     */
    public void getPPTImages(final int packId, final int titleId) {
        RxUtil.dispose(mPPTDisposable);

        mPPTDisposable = getLocalPPT(titleId)
                .flatMap(new Function<List<MbText>, Single<List<MbText>>>() {
                    @Override
                    public Single<List<MbText>> apply(List<MbText> mbTexts) throws Exception {
                        // Example: 3 cached rows are returned as they are through Single.just,
                        // while 0 rows trigger getRemotePPT, which also stores what it fetches.
                        if (mbTexts.size() > 0) {
                            Timber.i("use local ppt data");
                            return Single.just(mbTexts);
                        } else {
                            Timber.i("use remote ppt data");
                            return getRemotePPT(packId, titleId);
                        }
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRefreshEnable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<MbText>>() {
                    @Override
                    public void accept(List<MbText> mbTexts) throws Exception {
                        if (isViewAttached()) {
                            if (mbTexts.size() > 0) {
                                getMvpView().onPPTImagesLoaded(mbTexts);
                                getMvpView().setRefreshEnable(true);
                            } else {
                                // On an empty result, or on an error below, nothing re-enables
                                // refresh, so it stays off.
                                getMvpView().onPPTLoadFail();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onPPTLoadFail();
                        }
                    }
                });
    }
}
