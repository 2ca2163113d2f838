/*
 * Loads five leaderboards for a user through the DataManager singleton: speaking, listening,
 * reading, overall study and tests. Each is an Rx request that reduces its ranking list to a list
 * of display names and hands it to the attached RankTypeMvpView. Each category keeps its own
 * Disposable, so a new request cancels only the earlier one of the same category. detachView
 * cancels all of them. A failed request is logged with Timber, and the view gets no callback.
 */
package com.zaldenix.voaseries.ui.rank;

import android.text.TextUtils;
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
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RankTypePresenter extends BasePresenter<RankTypeMvpView> {

    /**
     * Singleton data source, fetched once in the constructor and shared by all five requests.
     */
    private final DataManager mDataManager;

    /**
     * One handle per category, so refreshing speaking never cancels listening, reading, study or
     * test requests that are still running.
     */
    private Disposable mSpeakDisposable;
    private Disposable mListenDisposable;
    private Disposable mReadDisposable;
    private Disposable mLearnDisposable;
    private Disposable mTestDisposable;

    public RankTypePresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // All five handles are disposed after the view detaches, so pending work stops; a result
        // that lands just before disposal is still dropped by the isViewAttached check.
        RxUtil.dispose(mSpeakDisposable, mListenDisposable, mReadDisposable, mLearnDisposable,
                mTestDisposable);
    }

    public void getSpeakInfo(int userId) {
        // The previous speaking request is disposed before the field is overwritten; otherwise
        // that subscription would no longer be reachable and could still deliver an older result.
        RxUtil.dispose(mSpeakDisposable);
        mSpeakDisposable = mDataManager.getSpeakRank(userId, "D", 0, 0, 3, 4)
                .map(pair -> {
                    // Only the list half of the pair is read, and the names keep the list's
                    // ranking order.
                    List<SpeakRank> ranks = pair.first;
                    List<String> userNames = new ArrayList<>(ranks.size());
                    for (SpeakRank rank : ranks) {
                        // TextUtils.isEmpty is true for both null and "", so a rank with name null
                        // and uid 1234 shows as "1234".
                        if (TextUtils.isEmpty(rank.name)) {
                            userNames.add(String.valueOf(rank.uid));
                        } else {
                            userNames.add(rank.name);
                        }
                    }
                    return userNames;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(strings -> {
                    // The request may finish after the view has gone, and then the names are
                    // discarded.
                    if (isViewAttached()) {
                        getMvpView().onSpeakInfoLoaded(strings);
                    }
                }, Timber::e);
    }

    public void getListenInfo(int userId) {
        RxUtil.dispose(mListenDisposable);
        // Same pipeline as speaking, but it uses the study ranking with "listening" as the last
        // argument.
        mListenDisposable = mDataManager.getStudyRankInfo(userId, "D", 0, 3, "listening")
                .map(pair -> {
                    List<StudyRankInfo> ranks = pair.first;
                    List<String> userNames = new ArrayList<>(ranks.size());
                    for (StudyRankInfo rank : ranks) {
                        if (TextUtils.isEmpty(rank.name)) {
                            userNames.add(String.valueOf(rank.uid));
                        } else {
                            userNames.add(rank.name);
                        }
                    }
                    return userNames;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(strings -> {
                    if (isViewAttached()) {
                        getMvpView().onListenInfoLoaded(strings);
                    }
                }, Timber::e);
    }

    public void getReadInfo(int userId) {
        RxUtil.dispose(mReadDisposable);
        mReadDisposable = mDataManager.getReadRankInfo(userId, "D", 0, 3)
                .map(pair -> {
                    List<ReadRankInfo> ranks = pair.first;
                    List<String> userNames = new ArrayList<>(ranks.size());
                    for (ReadRankInfo rank : ranks) {
                        if (TextUtils.isEmpty(rank.name)) {
                            // Reading entries fall back to userId, because this model names its id
                            // field differently from the others.
                            userNames.add(String.valueOf(rank.userId));
                        } else {
                            userNames.add(rank.name);
                        }
                    }
                    return userNames;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(strings -> {
                    if (isViewAttached()) {
                        getMvpView().onReadInfoLoaded(strings);
                    }
                }, Timber::e);
    }

    public void getLearnInfo(int userId) {
        RxUtil.dispose(mLearnDisposable);
        // Reuses the study ranking call with "all" in place of "listening", so the two differ only
        // in that argument and in the view callback.
        mLearnDisposable = mDataManager.getStudyRankInfo(userId, "D", 0, 3, "all")
                .map(pair -> {
                    List<StudyRankInfo> ranks = pair.first;
                    List<String> userNames = new ArrayList<>(ranks.size());
                    for (StudyRankInfo rank : ranks) {
                        if (TextUtils.isEmpty(rank.name)) {
                            userNames.add(String.valueOf(rank.uid));
                        } else {
                            userNames.add(rank.name);
                        }
                    }
                    return userNames;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(strings -> {
                    if (isViewAttached()) {
                        getMvpView().onLearnInfoLoaded(strings);
                    }
                }, Timber::e);
    }

    public void getTestInfo(int userId) {
        RxUtil.dispose(mTestDisposable);
        // Same name-reduction pipeline, fed from the test ranking.
        mTestDisposable = mDataManager.getTestRankInfo(userId, "D", 0, 3)
                .map(pair -> {
                    List<TestRankInfo> ranks = pair.first;
                    List<String> userNames = new ArrayList<>(ranks.size());
                    for (TestRankInfo rank : ranks) {
                        if (TextUtils.isEmpty(rank.name)) {
                            userNames.add(String.valueOf(rank.uid));
                        } else {
                            userNames.add(rank.name);
                        }
                    }
                    return userNames;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(strings -> {
                    if (isViewAttached()) {
                        getMvpView().onTestInfoLoaded(strings);
                    }
                }, Timber::e);
    }
}
