/*
 * Loads headline pages from DataManager for the list screen and pushes the outcome to the attached
 * view. initData and loadMore share one Disposable, so starting either cancels whichever request
 * is still running, and only one result can reach the view. Each call first disables endless
 * paging. On success it hands the page to the view; on error it restores the endless state
 * captured when the call was made. detachView disposes any pending request.
 */
package com.zaldenix.module.headlinetalk.ui;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

class TalkStuffPresenter extends BasePresenter<TalkStuffMvpView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    public TalkStuffPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the in-flight request so its callbacks do not run after the view is gone.
        RxUtil.dispose(mDisposable);
    }

    public void initData(String type, int pageNum, final boolean oldEndless) {
        RxUtil.dispose(mDisposable);

        int parentID;
        // Only bbcwordvideo sends parent id 20; every other type sends -1.
        if ("bbcwordvideo".equals(type)) {
            parentID = 20;
        } else {
            parentID = -1;
        }

        mDisposable = mDataManager.getTitleData(type,
                "0",
                1,
                pageNum,
                parentID,
                getCategory(type))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    // The Disposable consumer given to RxUtil turns paging off and shows the
                    // refresh spinner for this request.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setEndless(false);
                            getMvpView().setRefresh(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Headline>>() {
                    @Override
                    public void accept(List<Headline> list) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRefresh(false);
                            getMvpView().onDataLoaded(1, list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setRefresh(false);
                            // Restoring the endless state from before the call keeps a failed
                            // refresh from leaving paging permanently disabled.
                            getMvpView().setEndless(oldEndless);
                        }
                    }
                });
    }

    /**
     * Same flow as initData but for a given page, and it shows the wait dialog instead of the
     * refresh spinner. On success, endless paging is left off for the view to re-enable.
     */
    public void loadMore(final String type, final int page, int pageNum, final boolean oldEndless) {
        RxUtil.dispose(mDisposable);

        int parentID;
        if ("bbcwordvideo".equals(type)) {
            parentID = 20;
        } else {
            parentID = -1;
        }

        mDisposable = mDataManager.getTitleData(type,
                "0",
                page,
                pageNum,
                parentID,
                getCategory(type))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Headline>>() {
                    @Override
                    public void accept(List<Headline> list) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onDataLoaded(page, list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().setEndless(oldEndless);
                        }
                    }
                });
    }

    /**
     * Maps a type to the category sent to the server: japanvideos becomes jp, song becomes music,
     * meiyu, ted, voavideo and topvideos map to themselves, and anything else becomes null. The
     * type must not be null, since switching on a null String throws NullPointerException.
     */
    private String getCategory(String type) {
        switch (type) {
            case "japanvideos":
                return "jp";
            case "meiyu":
            case "ted":
            case "voavideo":
            case "topvideos":
                return type;
            case "song":
                return "music";
            default:
                return null;
        }
    }
}
