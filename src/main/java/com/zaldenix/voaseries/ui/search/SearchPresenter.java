/*
 * Drives the search screen: it loads hot words, searches articles and sentences by keyword, and
 * reports share credit, handing each result to the attached view. Every request is an Rx single
 * from DataManager, composed with RxUtil's scheduler transform and held in a Disposable, so a
 * newer request of the same kind cancels the older one. The keyword search and the hot-word
 * article lookup share one Disposable, so starting either cancels whichever of the two is still
 * running. Only the hot-word article results are also written to the local database before the
 * view sees them.
 */
package com.zaldenix.voaseries.ui.search;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SearchTitle;
import com.zaldenix.voaseries.data.model.SearchTuple;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class SearchPresenter extends BasePresenter<SearchMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * Shared by getHotWordArticle and searchNew; each disposes it before reassigning, so only the
     * latest of the two searches delivers a result.
     */
    private Disposable mDisposable;
    private Disposable mCreditDisposable;
    private Disposable mHotWordDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Cancels every pending request so none of them calls back after the view is detached.
        RxUtil.dispose(mDisposable, mCreditDisposable,
                mHotWordDisposable);
    }

    /**
     * Looks up articles for a chosen hot word; unlike searchNew, the resulting tuple carries only
     * the converted articles and no sentences.
     */
    public void getHotWordArticle(final String keyword, final int userId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getHotWordsArticles(keyword, userId)
                .map(new Function<List<SearchTitle>, SearchNewResultTuple>() {
                    @Override
                    public SearchNewResultTuple apply(List<SearchTitle> searchTitles) throws Exception {
                        Timber.i("search titles: %s", searchTitles.toString());
                        // Util.toVoa throws if a title's sound lacks the expected base address;
                        // that exception ends the single and lands in the error consumer below.
                        List<Voa> voas = Util.toVoa(searchTitles);
                        return new SearchNewResultTuple(voas);
                    }
                })
                .doOnSuccess(searchNewResultTuple -> saveSearchVoaToDB(searchNewResultTuple))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<SearchNewResultTuple>() {
                    @Override
                    public void accept(SearchNewResultTuple searchNewResultTuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSearchNewResult(keyword, searchNewResultTuple);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Both searches report any failure with the same generic message; the
                            // cause is only logged.
                            getMvpView().showMessage(R.string.search_failed_hint);
                        }
                    }
                });
    }

    /**
     * Loads the suggestion list; failures are only logged and the view is left unchanged.
     */
    public void getHotWord() {
        RxUtil.dispose(mHotWordDisposable);

        mHotWordDisposable = mDataManager.getSearchHotWords()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> searchHotWords) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onHotWordLoaded(searchHotWords);
                        }
                    }
                }, Timber::e);
    }

    /**
     * 按关键词搜索文章和句子
     */
    public void searchNew(final String key, final int category,
                          int pageCount, final int userId, final String recordPath) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.searchNew(key, 1, pageCount, category, userId) //当前总是获取第一页
                .map(new Function<SearchTuple, SearchNewResultTuple>() {
                    @Override
                    public SearchNewResultTuple apply(SearchTuple searchTuple) throws Exception {
                        List<Voa> voas = Util.toVoa(searchTuple.titles);
                        // 将SearchSentence转换为评测条目
                        TempTuple tt = Util.transformSearchSentence(mDBManager, userId, searchTuple.sentences, recordPath, 0);
                        // The response's word is passed along with the articles, the sentence
                        // items, each item's sound URL and the per-article evaluation counts.
                        return new SearchNewResultTuple(searchTuple.word, voas, tt.items, tt.urlMap, tt.countMap);
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<SearchNewResultTuple>() {
                    @Override
                    public void accept(SearchNewResultTuple tuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSearchNewResult(key, tuple);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.search_failed_hint);
                        }
                    }
                });
    }

    /**
     * 保存文章到数据库
     */
    private void saveSearchVoaToDB(SearchNewResultTuple searchNewResultTuple) {
        // Called only from getHotWordArticle; searchNew results are never stored here.
        mDBManager.saveData(searchNewResultTuple.voas);
    }

    /**
     * On success the view receives the credit change and the new total; a failure is only logged
     * and the user is not told.
     */
    public void addCredit(int userId, int voaId, int srId) {
        // Stops observing any earlier call, so only the latest call's result reaches the view.
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo updateScoreInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onShareCreditAdded(updateScoreInfo.creditChange, updateScoreInfo.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }
}
