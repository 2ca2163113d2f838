/*
 * Runs title and sentence searches through DataManager, converts the results and passes them to
 * the attached MoreMvpView. Along the way it drives the refresh spinner and the endless-scroll
 * flag. The four search methods share one Disposable, so starting any of them cancels any search
 * or load-more still pending. Credit requests use a second Disposable, so a search does not cancel
 * them. First searches ask for page 1 and replace the list, while load-more calls ask for the
 * caller's page and append to it. Each callback checks isViewAttached, because a result can arrive
 * after the view has gone.
 */
package com.zaldenix.voaseries.ui.search;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SearchSentence;
import com.zaldenix.voaseries.data.model.SearchTitle;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class MorePresenter extends BasePresenter<MoreMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * The four search methods share this field, so only the request started most recently stays
     * live.
     */
    private Disposable mDisposable;
    /**
     * Kept apart from mDisposable so that a new search leaves a pending credit award running.
     */
    private Disposable mCreditDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Both requests are cancelled, so no callback reaches a detached view.
        RxUtil.dispose(mDisposable, mCreditDisposable);
    }

    /**
     * Always fetches page 1 and replaces the shown list. oldEndlessState is the endless flag to
     * put back if the search finds nothing or fails. For example, if endless was on before, it is
     * switched off while the request runs and switched back on after an empty result.
     */
    public void searchTitle(String key, int pageNum, int category, int userId,
                            boolean oldEndlessState) {
        // dispose previous search request
        RxUtil.dispose(mDisposable);
        // The earlier request is disposed before this assignment, so a late reply to an old query
        // cannot overwrite the newer results.
        mDisposable = mDataManager
                .searchNewTitle(key, 1, pageNum, category, userId)
                .map(new Function<List<SearchTitle>, List<Voa>>() {
                    @Override
                    public List<Voa> apply(List<SearchTitle> searchTitles)
                            throws Exception {
                        return Util.toVoa(searchTitles);
                    }
                })
                .doOnSuccess(new Consumer<List<Voa>>() {
                    @Override
                    public void accept(List<Voa> voas) throws Exception {
                        // Saved to the local database before the view gets the list. If the save
                        // throws, the error consumer runs and the result never reaches the view.
                        mDBManager.saveData(voas);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Turning endless off stops scrolling from starting a load-more while the
                        // new first page is on its way.
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setSwipeRefresh(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Voa>>() {
                    @Override
                    public void accept(List<Voa> searchTitles)
                            throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefresh(false);
                            // Endless scrolling is switched on only when results exist, so an
                            // empty result never offers more pages.
                            if (searchTitles.size() > 0) {
                                // if search result exist
                                // turn on endless
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onSearchTitleResult(searchTitles);
                            } else {
                                getMvpView().showMessage(R.string.category_no_search_result);
                                // After an empty result, endless goes back to its earlier state
                                // instead of staying off.
                                getMvpView().setRecyclerEndless(oldEndlessState);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefresh(false);
                            // On failure, the spinner stops and endless goes back to its earlier
                            // state, just as after an empty result.
                            getMvpView().setRecyclerEndless(oldEndlessState);

                            getMvpView().showMessage("搜索时出错，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Asks for the given page number and appends the results. The same number is handed back to
     * onMoreTitle. Unlike searchTitle, it leaves the refresh spinner alone.
     */
    public void loadMoreTitle(String key, final int pages, int pageNum, int category, int userId) {
        // dispose previous request
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .searchNewTitle(key, pages, pageNum, category, userId)
                .map(new Function<List<SearchTitle>, List<Voa>>() {
                    @Override
                    public List<Voa> apply(List<SearchTitle> searchTitles)
                            throws Exception {
                        return Util.toVoa(searchTitles);
                    }
                })
                .doOnSuccess(new Consumer<List<Voa>>() {
                    @Override
                    public void accept(List<Voa> voas) throws Exception {
                        mDBManager.saveData(voas);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            // Endless goes off while this page loads, so scrolling cannot fire a
                            // second load-more for the same page.
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Voa>>() {
                    @Override
                    public void accept(List<Voa> searchTitles)
                            throws Exception {
                        if (isViewAttached()) {
                            // only when result is not empty
                            // append result, otherwise
                            // show tip message
                            if (searchTitles.size() > 0) {
                                // The page is appended first, and then endless is switched back on
                                // for the next page.
                                getMvpView().onMoreTitle(searchTitles, pages);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                // An empty page leaves endless off, which stops further load-more
                                // attempts for this query.
                                getMvpView().showMessage("没有更多数据了!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("搜索时出错，请稍后再试!");
                            // After an error, endless is switched on again rather than put back to
                            // an earlier state, so scrolling can retry the same page.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Works like searchTitle but for sentences. userId, recordPath and orderBase go only to the
     * conversion step, and nothing is saved to the database here.
     */
    public void searchSentence(String key, int pageNum, int category, boolean oldEndlessState,
                               final int userId, final String recordPath, final int orderBase) {
        // dispose previous request
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .searchNewSentence(key, 1, pageNum, category, userId)
                .map(new Function<List<SearchSentence>, TempTuple>() {
                    @Override
                    public TempTuple apply(List<SearchSentence> sentences)
                            throws Exception {
                        // The conversion is given the database manager and runs inside map, so any
                        // exception it throws reaches the error consumer below.
                        return Util.transformSearchSentence(
                                mDBManager, userId, sentences, recordPath, orderBase);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setSwipeRefresh(true);
                        }
                    }
                }))
                .subscribe(new Consumer<TempTuple>() {
                    @Override
                    public void accept(TempTuple tuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefresh(false);
                            // Whether the result is empty is decided by tuple.items, not by the
                            // raw sentence list.
                            if (tuple.items.size() > 0) {
                                // if search result exist
                                // turn on endless
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onSearchSentenceResult(tuple);
                            } else {
                                getMvpView().showMessage(R.string.category_no_search_result);
                                getMvpView().setRecyclerEndless(oldEndlessState);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefresh(false);
                            getMvpView().setRecyclerEndless(oldEndlessState);

                            getMvpView().showMessage("搜索时出错，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Sentence version of loadMoreTitle: it asks for the given page, appends the converted tuple
     * and keeps the same endless rules.
     */
    public void loadMoreSentence(String key, final int pages, int pageNum, int category,
                                 final int userId, final String recordPath, final int orderBase) {
        // dispose previous request
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .searchNewSentence(key, pages, pageNum, category, userId)
                .map(new Function<List<SearchSentence>, TempTuple>() {
                    @Override
                    public TempTuple apply(List<SearchSentence> sentences)
                            throws Exception {
                        return Util.transformSearchSentence(
                                mDBManager, userId, sentences, recordPath, orderBase);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<TempTuple>() {
                    @Override
                    public void accept(TempTuple tuple) throws Exception {
                        if (isViewAttached()) {
                            // only when result is not empty
                            // append result, otherwise
                            // show tip message
                            if (tuple.items.size() > 0) {
                                getMvpView().onMoreSentence(tuple, pages);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                // As with titles, an empty page leaves endless off.
                                getMvpView().showMessage("没有更多数据了!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("搜索时出错，请稍后再试!");
                            // Endless is switched on again so the user can scroll to retry.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Awards credit independently of the search requests. A new call cancels only a pending credit
     * call, and the view hears only about success.
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager
                .addCredit(userId, voaId, srId)
                .compose(RxUtil.<UpdateScoreInfo>applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo info) throws Exception {
                        if (isViewAttached()) {
                            // Passes on both the change in credit and the new total from the
                            // reply.
                            getMvpView().onShareCreditAdded(info.creditChange, info.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the view is not told about them.
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }
}
