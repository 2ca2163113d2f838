/*
 * Loads a user's word-test results for the result screen in two steps. init fetches the five
 * per-tab counts, and getDetail fetches the word list for one test mode and splits it into pages
 * of 16 keyed from 1. Each request keeps its own Disposable, and starting a new request of the
 * same kind disposes the previous one, so only the latest tab's details get delivered. Callbacks
 * check isViewAttached before touching the view.
 */
package com.zaldenix.module.intelligence.ui;

import android.util.SparseArray;

import com.zaldenix.module.intelligence.data.DataManager;
import com.zaldenix.module.intelligence.data.mode.WordDetail;
import com.zaldenix.module.intelligence.data.remote.DaxueResponse;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WordResultPresenter extends BasePresenter<WordResultMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;
    private Disposable mDetailDisposable;

    /**
     * Both requests are disposed before super.detachView releases the view, so no callback is left
     * running against it.
     */
    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable, mDetailDisposable);
        super.detachView();
    }

    /**
     * A failed count load calls showError, which closes the screen, because the tabs cannot work
     * without counts. On success, the dialog is hidden in the same callback that delivers the
     * counts.
     */
    public void init(int uid) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getWordResult(uid)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The hook given to RxUtil.applySingleIoSchedulerWith receives the
                        // subscription's Disposable and shows the loading dialog.
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<DaxueResponse.GetWordResult>() {
                    @Override
                    public void accept(DaxueResponse.GetWordResult wordResultResponse) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            getMvpView().onDataLoaded(
                                    wordResultResponse.wordSum_0,
                                    wordResultResponse.wordSum_1,
                                    wordResultResponse.wordSum_2,
                                    wordResultResponse.wordSum_3,
                                    wordResultResponse.wordSum_4
                            );
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                            getMvpView().showError("获取信息失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * testMode is the tab mode, 0 to 4, from the activity. Unlike init, a failure here only shows
     * a toast, so the counts stay usable and another tab can still be tried.
     */
    public void getDetail(int uid, int testMode) {
        RxUtil.dispose(mDetailDisposable);
        mDetailDisposable = mDataManager.getWordDetails(uid, testMode)
                .map(new Function<List<WordDetail>, SparseArray<List<WordDetail>>>() {
                    @Override
                    public SparseArray<List<WordDetail>> apply(List<WordDetail> wdList) throws Exception {
                        // Splits the list in order into pages of PAGE_SIZE. Example: 35 items give
                        // key 1 (0-15), key 2 (16-31) and key 3 (32-34), with to clamped to total
                        // for the short last page. An empty list yields an empty map, which the
                        // activity reports as no data.
                        SparseArray<List<WordDetail>> map = new SparseArray<>();
                        final int total = wdList.size();
                        int key = 1;
                        int PAGE_SIZE = 16; // page size = 16
                        if (total > 0) {
                            for (int i = 0; i < total; i += PAGE_SIZE) {
                                List<WordDetail> detailList = new ArrayList<>(PAGE_SIZE);
                                int to = i + PAGE_SIZE;
                                if (to > total) {
                                    to = total;
                                }
                                // The sublist is copied into a new list, so each page holds its
                                // own entries rather than a view over wdList.
                                detailList.addAll(wdList.subList(i, to));
                                map.put(key, detailList);
                                key++;
                            }
                        }
                        return map;
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(true);
                        }
                    }
                }, new Action() {
                    // The Action passed as the second hook hides the dialog; the subscribe
                    // callbacks below do not hide it themselves.
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setLoadingDialog(false);
                        }
                    }
                }))
                .subscribe(new Consumer<SparseArray<List<WordDetail>>>() {
                    @Override
                    public void accept(SparseArray<List<WordDetail>> listSparseArray) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onWordDetailLoaded(listSparseArray);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure is logged and shown as a toast; mSelectedOptionMode in the
                        // activity already holds the new mode, so clicking the same tab again does
                        // not retry.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取信息失败，请稍后再试!");
                        }
                    }
                });
    }
}
