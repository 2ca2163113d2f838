/*
 * Loads the data behind the learning result screen and pushes it to a LearnResultMvpView. init
 * combines the learn record and result rank responses into one LearnResultHolder and delivers it
 * through onDataLoaded. getDetail fetches one page of learning details for a test mode and returns
 * it with the page number that was asked for. Each request keeps its own Disposable, which is
 * cancelled before the next request of the same kind and on detach. Every view call first checks
 * isViewAttached.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.intelligence.data.DataManager;
import com.zaldenix.module.intelligence.data.mode.LearnDetail;
import com.zaldenix.module.intelligence.data.remote.DaxueResponse;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class LearnResultPresenter extends BasePresenter<LearnResultMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;
    private Disposable mDetailDisposable;

    @Override
    public void detachView() {
        // Here the view is detached before the requests are disposed; callbacks arriving in
        // between are still dropped by their isViewAttached checks.
        super.detachView();
        RxUtil.dispose(mDisposable, mDetailDisposable);
    }

    public void init(int uid) {
        // Cancels an earlier init still in flight, so only the latest summary reaches the view.
        RxUtil.dispose(mDisposable);

        // Single.zip emits only after both calls succeed; if either fails, the error consumer
        // below runs and no holder is built.
        mDisposable = Single.zip(mDataManager.getUserLearnRecord(uid),
                mDataManager.getUserResultRank(uid),
                new BiFunction<DaxueResponse.GetUserLearnRecord, DaxueResponse.GetUserResultRank, LearnResultHolder>() { // zip 两个接口的数据
                    @Override
                    public LearnResultHolder apply(DaxueResponse.GetUserLearnRecord rs, DaxueResponse.GetUserResultRank res) throws Exception {
                        LearnResultHolder holder = new LearnResultHolder();

                        // Only totalTime and positionByTime are taken from the rank response.
                        holder.setRankInfo(res.totalTime,
                                res.positionByTime);

                        // Fields are passed mode by mode, matching the parameter order of
                        // setResultInfo.
                        holder.setResultInfo(rs.studyTime_0,
                                rs.wordSum_0,
                                rs.sentenceSum_0,
                                rs.articleSum_0,
                                rs.studyTime_1,
                                rs.wordSum_1,
                                rs.sentenceSum_1,
                                rs.articleSum_1,
                                rs.studyTime_2,
                                rs.wordSum_2,
                                rs.sentenceSum_2,
                                rs.articleSum_2,
                                rs.studyTime_3,
                                rs.wordSum_3,
                                rs.sentenceSum_3,
                                rs.articleSum_3,
                                rs.studyTime_4,
                                rs.wordSum_4,
                                rs.sentenceSum_4,
                                rs.articleSum_4);

                        return holder;
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                })).subscribe(new Consumer<LearnResultHolder>() {
                    @Override
                    public void accept(LearnResultHolder holder) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            getMvpView().onDataLoaded(holder);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            // The activity's showError shows a dialog that finishes the screen, so
                            // the screen does not stay open without its summary.
                            getMvpView().showError("获取信息失败，请稍后再试!");
                        }
                    }
                });
    }

    public void getDetail(int uid, int testMode, int pageNumber, int pageSize) {
        // Cancels a detail request still running, so with rapid previous and next clicks only the
        // latest page is delivered.
        RxUtil.dispose(mDetailDisposable);

        mDetailDisposable = mDataManager.getLearnDetails(uid, testMode, pageNumber, pageSize)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setLoadingDialog(true);
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setLoadingDialog(false);
                                }
                            }
                        }
                ))
                .subscribe(new Consumer<List<LearnDetail>>() {
                    @Override
                    public void accept(List<LearnDetail> learnDetails) throws Exception {
                        if (isViewAttached()) {
                            // pageNumber is the page that was requested, passed back so the view
                            // knows which page the list belongs to.
                            getMvpView().onLearnDetailLoaded(learnDetails, pageNumber);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            // A failed page only raises a toast; the view's paging state stays as
                            // it was.
                            getMvpView().showMessage("获取信息失败，请稍后再试!");
                        }
                    }
                });
    }
}
