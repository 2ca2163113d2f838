/*
 * Loads a title list by type and category: news pages go by the last id, songs and the other
 * types by page number. Loaded titles are kept in the local database for offline reading. A
 * refresh turns paging off until it ends; paging stays on while a page comes back full.
 */
package com.zaldenix.headlinelibrary.ui.title;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

/**
 * All loads share one Disposable, so starting any load, latest or more, cancels the one still
 * running. Results are dropped when the view is detached.
 */
public class TitlePresenter extends BasePresenter<TitleMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final HLDBManager mDBManager = HLDBManager.getInstance();

    private Disposable mDisposable;
    /**
     * Separate from mDisposable, so loading types does not cancel a title load.
     */
    private Disposable mTypeDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Both requests are disposed, so no result arrives after the view goes away.
        RxUtil.dispose(mDisposable, mTypeDisposable);
    }

    public void getStreamType() {
        RxUtil.dispose(mTypeDisposable);
        mTypeDisposable = mDataManager.getStreamType()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(info -> {
                    if (isViewAttached()) {
                        getMvpView().onStreamTypesLoaded(info.getTypes());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        // On failure the view still gets a types array, so it can go on building
                        // its pages.
                        getMvpView().onStreamTypesLoaded(new int[]{2, 2, 2});
                    }
                });
    }

    public void getLatestNews(int uid, int pageCount, int categoryCode, boolean endless) {
        // The first news page asks with last id "0".
        loadLatest(mDataManager.getNews(uid, pageCount, 1, "0", categoryCode), pageCount, endless);
    }

    public void loadMoreNews(int uid, int pageCount, String maxId, int categoryCode) {
        // The maxId comes from the last loaded item. Page 1 is passed only so onMoreLoaded gets a
        // number.
        loadMore(mDataManager.getNews(uid, pageCount, 1, maxId, categoryCode), pageCount, 1);
    }

    public void getLatestSong(int uid, String type, int pageCount, boolean endless) {
        loadLatest(mDataManager.getHeadlines(uid, type, 1, pageCount), pageCount, endless);
    }

    public void loadMoreSong(int uid, String type, int page, int pageCount) {
        loadMore(mDataManager.getHeadlines(uid, type, page, pageCount), pageCount, page);
    }

    public void getLatestTitle(String type, int pageCount, int categoryCode, boolean endless) {
        loadLatest(titles(type, pageCount, 1, categoryCode), pageCount, endless);
    }

    public void loadMoreTitle(String type, int pageCount, int page, int categoryCode) {
        loadMore(titles(type, pageCount, page, categoryCode), pageCount, page);
    }

    private Single<List<Headline>> titles(String type, int pageCount, int page, int categoryCode) {
        // Category 0 means all categories and is sent as null; for example, 5 is sent as "5".
        String category = categoryCode == 0 ? null : String.valueOf(categoryCode);
        return mDataManager.getTitleData(type, "0", pageCount, page, categoryCode, category);
    }

    private void loadLatest(Single<List<Headline>> source, int pageCount, boolean endless) {
        RxUtil.dispose(mDisposable);
        // Each list is saved to the local database before the view gets it, so it can be read
        // offline later.
        mDisposable = source.doOnSuccess(mDBManager::saveHeadlines)
                .compose(RxUtil.applySingleIoSchedulerWith(d -> {
                    if (isViewAttached()) {
                        getMvpView().setSwipe(true);
                        getMvpView().setRecyclerEndless(false);
                    }
                }, () -> {
                    if (isViewAttached()) {
                        getMvpView().setSwipe(false);
                    }
                }))
                .subscribe(headlines -> {
                    if (isViewAttached()) {
                        getMvpView().onLatestLoaded(headlines);
                        // Paging is turned back on only for a full page. With pageCount 10, a
                        // reply of 10 turns it on; a reply of 7 leaves it off.
                        getMvpView().setRecyclerEndless(headlines.size() >= pageCount);
                        if (headlines.isEmpty()) {
                            getMvpView().showMessage(R.string.headline_no_data);
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        // On failure, paging goes back to the state the caller had before the
                        // refresh.
                        getMvpView().setRecyclerEndless(endless);
                        getMvpView().showMessage(R.string.headline_loading_failed);
                    }
                });
    }

    private void loadMore(Single<List<Headline>> source, int pageCount, int page) {
        RxUtil.dispose(mDisposable);
        mDisposable = source.doOnSuccess(mDBManager::saveHeadlines)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(headlines -> {
                    if (isViewAttached()) {
                        getMvpView().onMoreLoaded(headlines, page);
                        // A short page means the end: paging stops and "all loaded" is shown. A
                        // failure leaves paging as it was, so the next scroll can try again.
                        if (headlines.size() < pageCount) {
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().showMessage(R.string.headline_all_data_load);
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.headline_loading_failed);
                    }
                });
    }
}
