/*
 * Loads ranking pages for four categories (read, speak, study and test) from DataManager and
 * pushes them to the attached RankMvpView. Each category has an init method, which asks from
 * position 0, and a loadMore method, which asks from a position the caller gives. Every method
 * follows the same steps: cancel the previous request, then show the waiting dialog and turn
 * endless scrolling off when the new request is subscribed. On success it hides the dialog, hands
 * the view the list and the extra single entry, and turns endless scrolling back on. All eight
 * methods share one Disposable, so starting any load cancels whatever load of any category is
 * still pending.
 */
package com.zaldenix.voaseries.ui.rank;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class RankPresenter extends BasePresenter<RankMvpView> {

    /**
     * Taken once from the DataManager singleton; every request in this presenter goes through it.
     */
    private final DataManager mDataManager;
    /**
     * Holds the single pending request for all categories. Each load disposes it before replacing
     * it, and detachView disposes it as well.
     */
    private Disposable mDisposable;

    public RankPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    /**
     * Fetches the first page of read ranks, asking for count entries from position 0. The true
     * flag passed to onReadRankLoaded marks this as the initial load; loadMoreReadRank passes
     * false.
     */
    public void initReadRank(int uid, String mode, int count) {
        // Cancels any load still pending from any category, so an older response cannot reach the
        // view after this one starts.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getReadRankInfo(uid, mode, 0, count)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Every view call is guarded, because the view may have been detached
                        // between sending the request and getting its callback.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<ReadRankInfo>, ReadRankInfo>>() {
                    @Override
                    public void accept(Pair<List<ReadRankInfo>, ReadRankInfo> listReadRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onReadRankLoaded(listReadRankInfoPair.first, listReadRankInfoPair.second, true);
                            // Endless scrolling comes back on only after the view holds this page,
                            // so the next load-more is triggered from a list that already includes
                            // it.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are logged even when no view is attached.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // Unlike the loadMore variants, the init error path leaves endless
                            // scrolling off, as it was set at subscription.
                            getMvpView().showLoadError();
                        }
                    }
                });
    }

    /**
     * Fetches a further page of read ranks. currentPos takes the place of the 0 used by
     * initReadRank, and readAmount takes the place of count.
     */
    public void loadMoreReadRank(int uid, String mode, int currentPos, int readAmount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getReadRankInfo(uid, mode, currentPos, readAmount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<ReadRankInfo>, ReadRankInfo>>() {
                    @Override
                    public void accept(Pair<List<ReadRankInfo>, ReadRankInfo> listReadRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // The false flag tells the view that this result comes from a
                            // load-more rather than from the initial load.
                            getMvpView().onReadRankLoaded(listReadRankInfoPair.first, listReadRankInfoPair.second, false);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                            // After a failed load-more, endless scrolling is turned back on, so a
                            // later scroll can trigger another attempt.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Speak ranks use a six-argument query. Here the third and fourth arguments are both 0 and the
     * last is the fixed 4, and onSpeakRankLoaded receives true for the initial load.
     */
    public void initSpeakRank(int uid, String mode, int count) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getSpeakRank(uid, mode, 0, 0, count, 4)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<SpeakRank>, SpeakRank>>() {
                    @Override
                    public void accept(Pair<List<SpeakRank>, SpeakRank> listSpeakRankPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onSpeakRankLoaded(listSpeakRankPair.first, listSpeakRankPair.second, true);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                        }
                    }
                });
    }

    public void loadMoreSpeakRank(int uid, String mode, int currentPos, int listenAmount) {
        RxUtil.dispose(mDisposable);
        // The position goes in the fourth argument while the third stays 0, unlike the read, study
        // and test loaders, where the position is the third argument.
        mDisposable = mDataManager.getSpeakRank(uid, mode, 0, currentPos, listenAmount, 4)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<SpeakRank>, SpeakRank>>() {
                    @Override
                    public void accept(Pair<List<SpeakRank>, SpeakRank> listSpeakRankPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onSpeakRankLoaded(listSpeakRankPair.first, listSpeakRankPair.second, false);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * rankType is final because the success consumer captures it. It is passed to getStudyRankInfo
     * and echoed back to onStudyRankLoaded, so the view knows which study ranking the rows belong
     * to.
     */
    public void initStudyRank(int uid, String mode, final int count, final String rankType) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getStudyRankInfo(uid, mode, 0, count, rankType)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<StudyRankInfo>, StudyRankInfo>>() {
                    @Override
                    public void accept(Pair<List<StudyRankInfo>, StudyRankInfo> listStudyRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onStudyRankLoaded(listStudyRankInfoPair.first, listStudyRankInfoPair.second, true, rankType);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                        }
                    }
                });
    }

    /**
     * Same as initStudyRank, but it starts at currentPos, passes listenAmount where init passes
     * count, and sends false as the initial-load flag.
     */
    public void loadMoreStudyRank(int uid, String mode, int currentPos, int listenAmount, final String rankType) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getStudyRankInfo(uid, mode, currentPos, listenAmount, rankType)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<StudyRankInfo>, StudyRankInfo>>() {
                    @Override
                    public void accept(Pair<List<StudyRankInfo>, StudyRankInfo> listStudyRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onStudyRankLoaded(listStudyRankInfoPair.first, listStudyRankInfoPair.second, false, rankType);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Test ranks follow the read pattern: position 0, count entries, and true on success.
     */
    public void initTestRank(int uid, String mode, int count) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getTestRankInfo(uid, mode, 0, count)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<TestRankInfo>, TestRankInfo>>() {
                    @Override
                    public void accept(Pair<List<TestRankInfo>, TestRankInfo> listTestRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onTestRankLoaded(listTestRankInfoPair.first, listTestRankInfoPair.second, true);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                        }
                    }
                });
    }

    /**
     * Load-more for test ranks: currentPos and listenAmount fill the position and count slots. As
     * in the other load-more methods, a failure turns endless scrolling back on.
     */
    public void loadMoreTestRank(int uid, String mode, int currentPos, int listenAmount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getTestRankInfo(uid, mode, currentPos, listenAmount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<List<TestRankInfo>, TestRankInfo>>() {
                    @Override
                    public void accept(Pair<List<TestRankInfo>, TestRankInfo> listTestRankInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onTestRankLoaded(listTestRankInfoPair.first, listTestRankInfoPair.second, false);
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showLoadError();
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }
}
