/*
 * Fetches the summary and the paged test details off the main thread and posts the outcomes back
 * through TestResultMvpView. init runs once and combines the rank and result responses into one
 * TestResultHolder. getDetail may be called many times, and each call cancels the previous one.
 * Both keep their subscription so detachView can cancel them, and every callback checks that a
 * view is still attached before touching it.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.intelligence.data.DataManager;
import com.zaldenix.module.intelligence.data.mode.TestDetail;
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

public class TestResultPresenter extends BasePresenter<TestResultMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * The summary request and the latest detail request are tracked separately, so loading a page
     * never cancels the summary.
     */
    private Disposable mDisposable;
    private Disposable mDetailDisposable;

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable, mDetailDisposable);
        super.detachView();
    }

    public void init(int uid) {
        // Cancelling any earlier summary request first means only one summary can be in flight.
        RxUtil.dispose(mDisposable);
        // zip waits for both requests; if either fails, the error callback runs and no holder is
        // built.
        mDisposable = Single.zip(mDataManager.getUserResultRank(uid),
                mDataManager.getTestResult(uid),
                new BiFunction<DaxueResponse.GetUserResultRank, DaxueResponse.GetTestResult, TestResultHolder>() {
            @Override
            public TestResultHolder apply(DaxueResponse.GetUserResultRank getUserResultRank,
                                          DaxueResponse.GetTestResult getTestResult) throws Exception {
                TestResultHolder holder = new TestResultHolder();
                holder.setRankInfo(getUserResultRank.totalTest,
                                    getUserResultRank.positionByTest,
                                    getUserResultRank.totalRate,
                                    getUserResultRank.positionByRate);
                holder.setresultInfo(getTestResult.testSum_0, getTestResult.testSum_1,
                        getTestResult.testSum_2, getTestResult.testSum_3,
                        getTestResult.testSum_4, getTestResult.score_0,
                        getTestResult.score_1, getTestResult.score_2,
                        getTestResult.score_3, getTestResult.score_4);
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
        }))
        .subscribe(new Consumer<TestResultHolder>() {
            @Override
            public void accept(TestResultHolder holder) throws Exception {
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
                    // The view's showError closes the screen once confirmed, since the summary is
                    // needed to show anything.
                    getMvpView().showError("获取信息失败，请稍后再试!");
                }
            }
        });
    }

    public void getDetail(int uid, int testMode, int page, int pageSize) {
        // Disposing the previous detail request keeps a slow earlier page from overwriting the one
        // just asked for, e.g. after quick next clicks.
        RxUtil.dispose(mDetailDisposable);
        mDetailDisposable = mDataManager.getTestDetails(uid, testMode, page, pageSize)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                }, new Action() {
                    // On this path the dialog is hidden only through this Action; the result
                    // callbacks don't hide it themselves.
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<TestDetail>>() {
                    @Override
                    public void accept(List<TestDetail> details) throws Exception {
                        if (isViewAttached()) {
                            // The requested page number is passed back with the rows, since the
                            // view sets its paging state from it.
                            getMvpView().onTestDetailLoaded(details, page);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // A failed page only shows a toast and leaves the current list and
                            // paging state unchanged.
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
