/*
 * Loads a user's three report statistics and passes them to the attached ReportMvpView. initData
 * zips the listening, evaluation and test requests into one ReportUnit, so the view gets a single
 * callback, and only when all three succeed. Any failure is logged and only hides the dialog. Only
 * one load is tracked at a time, and detaching the view disposes it.
 */
package com.zaldenix.voaseries.ui.report;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class ReportPresenter extends BasePresenter<ReportMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();

    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void initData(int uid, String type, boolean hasTest) {
        // Cancels any earlier load first, so a repeated call cannot deliver an older result after
        // the new one.
        RxUtil.dispose(mDisposable);
        mDisposable = Single.zip(getListenRankInfo(uid, type),
                mDataManager.getEvaluateRankInfo(uid, type),
                hasTest ? getTestRankInfo(uid, type) : Single.just(TestRankInfo.EMPTY),
                ReportUnit::of)
                .compose(RxUtil.applySingleIoSchedulerWith(
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Each callback checks isViewAttached because the result may
                                // arrive after the view has been detached.
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(true);
                                }
                            }
                        }
                ))
                .subscribe(new Consumer<ReportUnit>() {
                    @Override
                    public void accept(ReportUnit tuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);

                            getMvpView().onDataLoaded(tuple.left, tuple.middle, tuple.right);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }

    private Single<StudyRankInfo> getListenRankInfo(int uid, String type) {
        // Requests the "listening" ranking with arguments 0 and 1 and keeps only pair.second,
        // dropping the list in pair.first.
        return mDataManager.getStudyRankInfo(uid, type, 0, 1, "listening")
                .map(new Function<Pair<List<StudyRankInfo>, StudyRankInfo>, StudyRankInfo>() {
                    @Override
                    public StudyRankInfo apply(Pair<List<StudyRankInfo>, StudyRankInfo> pair) throws Exception {
                        return pair.second;
                    }
                });
    }

    private Single<TestRankInfo> getTestRankInfo(int uid, String type) {
        // Works like the listening request: only pair.second reaches the zip.
        return mDataManager.getTestRankInfo(uid, type, 0, 1)
                .map(new Function<Pair<List<TestRankInfo>, TestRankInfo>, TestRankInfo>() {
                    @Override
                    public TestRankInfo apply(Pair<List<TestRankInfo>, TestRankInfo> pair) throws Exception {
                        return pair.second;
                    }
                });
    }
}
