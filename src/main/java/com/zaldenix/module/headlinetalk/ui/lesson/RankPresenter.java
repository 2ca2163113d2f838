/*
 * Loads the first page of a lesson's dubbing ranking and sends thumbs-ups, reporting to an
 * attached RankMvpView. Each kind of request keeps its own Disposable, and a new request of that
 * kind disposes the older one first. A successful thumb reloads the ranking so the new count
 * shows. detachView disposes both, and every callback checks isViewAttached before it touches the
 * view.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * 配音排行：读取一课的配音作品（按点赞数），点赞
 */
public class RankPresenter extends BasePresenter<RankMvpView> {

    /**
     * Only page 1 is requested, so each load asks for at most this many entries.
     */
    private static final int PAGE_SIZE = 30;

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;
    private Disposable mThumbDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable, mThumbDisposable);
    }

    public void getRankings(int voaId, String type) {
        // A reload, such as a pull-to-refresh during a load, replaces the earlier request instead
        // of racing it.
        RxUtil.dispose(mDisposable);
        if (isViewAttached()) {
            getMvpView().showLoadingLayout();
        }
        mDisposable = mDataManager.getThumbRanking(voaId, 1, PAGE_SIZE, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(rankings -> {
                    if (isViewAttached()) {
                        getMvpView().dismissLoadingLayout();
                        getMvpView().dismissRefreshingView();
                        // An empty result shows the empty state instead of an empty list.
                        if (rankings.isEmpty()) {
                            getMvpView().showEmptyRankings();
                        } else {
                            getMvpView().showRankings(rankings);
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().dismissLoadingLayout();
                        getMvpView().dismissRefreshingView();
                        getMvpView().showToast(R.string.headlinetalk_request_fail);
                    }
                });
    }

    public void thumb(int talkId, int uid, final int voaId, final String type) {
        RxUtil.dispose(mThumbDisposable);
        mThumbDisposable = mDataManager.upVoteCircleComment(String.valueOf(talkId), uid)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().showToast(R.string.headlinetalk_thumb_success);
                        // Reloads with the same lesson id and type so the thumb counts are fresh.
                        getRankings(voaId, type);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showToast(R.string.headlinetalk_request_fail);
                    }
                });
    }
}
