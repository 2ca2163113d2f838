/*
 * Loads one ranking page at a time from DataManager and hands it to the attached view. Each call
 * drops any request still running and shows the wait dialog when the new one subscribes. On
 * success or failure it hides the dialog again. Results are delivered only while a view is
 * attached, and detachView cancels the running request.
 */
package com.zaldenix.headlinelibrary.ui.content.rank;

import android.util.Pair;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.RankUser;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

/**
 * Presenter
 */

class RankPresenter extends BasePresenter<RankMvpView> {
    private final DataManager mDataManager;
    private Disposable mDisposable;

    public RankPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling here keeps a late reply from being processed after the fragment is gone.
        RxUtil.dispose(mDisposable);
    }

    /**
     * 获取头条评测排行榜
     * @param uid 用户ID
     * @param headline 文章
     * @param start 开始条目
     * @param total 每页条目数
     */
    public void getEvalRankList(int uid, Headline headline, int start, int total) {
        // Only the newest request may answer. Otherwise a slow first page could arrive after a
        // load-more and replace the appended rows.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getEvalRankList(uid, headline, start, total)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<RankUser, List<RankUser>>>() {
                    @Override
                    public void accept(Pair<RankUser, List<RankUser>> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // The captured start is passed back so the view knows whether to
                            // replace the list (0) or append to it.
                            getMvpView().onEvalRankListLoaded(start, pair.first, pair.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and shown as a retry toast, and the current list is
                        // left unchanged.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(getMvpView().getContext()
                                    .getString(R.string.headline_load_failed_retry));
                        }
                    }
                });
    }
}
