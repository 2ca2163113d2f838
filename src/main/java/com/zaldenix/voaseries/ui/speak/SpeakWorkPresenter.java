/*
 * Loads a user's speaking works for the speak screen and hands the list to the SpeakWorkMvpView.
 * For a given voa it also fills in the sentence each type 2 work was recorded against.
 * getUserWorks zips the works request with a detail request; from the details, buildDetailStuff
 * builds an index from paragraph id to first sentence position, which each work uses to find its
 * sentence. addCredit separately reports credit earned from sharing. Each method keeps its own
 * Disposable and cancels its previous request before starting a new one, so only the latest result
 * of each reaches the view.
 */
package com.zaldenix.voaseries.ui.speak;

import android.util.Pair;
import android.util.SparseIntArray;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.SpeakRankWork;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.VoaDetail;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class SpeakWorkPresenter extends BasePresenter<SpeakWorkMvpView> {
    private final DataManager mDataManager;

    private Disposable mCreditDisposable;
    /**
     * Tracks the works request; getUserWorks and detachView dispose it so a stale result cannot
     * reach the view.
     */
    private Disposable mDisposable;

    public SpeakWorkPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void getUserWorks(int userId, final String username, int voaId, String shuoshuoType) {
        // Cancel any earlier load first so an older, slower response cannot overwrite this one.
        RxUtil.dispose(mDisposable);
        Single<List<SpeakRankWork>> rawSingle = mDataManager
                .getUserWorks(userId, username, "voa", voaId, shuoshuoType);

        Single<List<SpeakRankWork>> workSingle;
        // With voaId 0 there is no detail list to match against, so the raw works are used as they
        // are and readText is left untouched.
        if (voaId != 0) {
            // Single.zip waits for both requests; if either fails, the whole load fails and goes
            // to the error consumer below.
            workSingle = Single.zip(rawSingle,
                    buildDetailStuff(voaId),
                    new BiFunction<List<SpeakRankWork>, Pair<SparseIntArray, List<VoaDetail>>, List<SpeakRankWork>>() {
                        @Override
                        public List<SpeakRankWork> apply(List<SpeakRankWork> works,
                                                         Pair<SparseIntArray, List<VoaDetail>> pair) throws Exception {
                            SparseIntArray detailsParaIdIndex = pair.first;
                            List<VoaDetail> details = pair.second;
                            for (SpeakRankWork work : works) {
                                // Only shuoshuoType 2 works get a sentence. idindex counts from 1
                                // within the paragraph, so a paraid whose first sentence sits at
                                // position 5 with idindex 3 gives order 5 + 3 - 1 = 7. A paraid
                                // missing from the index reads as 0.
                                if (work.shuoshuoType == 2) {
                                    int order = detailsParaIdIndex.get(work.paraid) + work.idindex - 1;
                                    work.readText = details.get(order).sentence;
                                }
                            }
                            return works;
                        }
                    });
        } else workSingle = rawSingle;

        mDisposable = workSingle
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeContainer(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<SpeakRankWork>>() {
                    @Override
                    public void accept(List<SpeakRankWork> works) throws Exception {
                        // The view is checked in each callback because the screen may have been
                        // detached while the request ran.
                        if (isViewAttached()) {
                            getMvpView().setSwipeContainer(false);
                            getMvpView().onUserWorksLoaded(works);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeContainer(false);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Maps each paragraph id to the position of its first sentence in the detail list, and pairs
     * that map with the list itself. paraid is a string parsed as an int, so a non-numeric value
     * fails the Single.
     */
    private Single<Pair<SparseIntArray, List<VoaDetail>>> buildDetailStuff(int voaId) {
        return mDataManager.getDetail(voaId).map(new Function<List<VoaDetail>, Pair<SparseIntArray, List<VoaDetail>>>() {
            @Override
            public Pair<SparseIntArray, List<VoaDetail>> apply(List<VoaDetail> details) throws Exception {
                SparseIntArray detailsParaIdIndex = new SparseIntArray();
                for (int i = 0; i < details.size(); i++) {
                    VoaDetail detail = details.get(i);
                    // -233 is the default for an absent key. Only the first position of a
                    // paragraph is stored, so paraids 1, 1, 2 give the map {1:0, 2:2}.
                    final int oldValue = detailsParaIdIndex.get(Integer.parseInt(detail.paraid), -233);
                    if (oldValue == -233) {
                        detailsParaIdIndex.put(Integer.parseInt(detail.paraid), i);
                    }
                }

                return new Pair<>(detailsParaIdIndex, details);
            }
        });
    }

    /**
     * Reports credit for a share; on success the view receives the credit change and the new
     * total.
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onShareCreditAdded(info.creditChange, info.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed credit request is only logged; the view is not told.
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }
}
