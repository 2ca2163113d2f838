/*
 * Loads a paged list of text comments, sends new comments and translates Chinese input to English,
 * passing each result to the attached CommentMvpView. refresh and loadMore share one subscription
 * slot, so starting either disposes whichever list request is still pending; send and translate
 * each keep their own slot. Every callback checks isViewAttached first, and detachView disposes
 * all three slots.
 */
package com.zaldenix.voaseries.ui.study.comment;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.TextComment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class CommentPresenter extends BasePresenter<CommentMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Shared by refresh and loadMore, so a newer list request always replaces an older one.
     */
    private Disposable mDisposable;
    private Disposable mSendDisposable;
    private Disposable mTranslateDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable, mSendDisposable, mTranslateDisposable);
    }

    /**
     * Reloads from page 1 with pageCount items. oldEndlessState is the view's endless-scroll flag
     * before the call; it is restored only on failure, because the hook below switches endless
     * loading off while the request runs.
     */
    public void refresh(int voaId, int pageCount, final boolean oldEndlessState) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getTextComment(voaId, 1, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith((Consumer<Disposable>) disposable -> {
                    if (isViewAttached()) {
                        getMvpView().setSwipeRefreshing(true);
                        getMvpView().setRecyclerEndless(false);
                    }
                })).subscribe((List<TextComment> comments) -> {
                    if (isViewAttached()) {
                        getMvpView().setSwipeRefreshing(false);
                        if (comments.size() > 0) {
                            getMvpView().onDataLoaded(comments);
                            getMvpView().setRecyclerEndless(true);
                        } else {
                            // An empty first page leaves endless loading off, as there is nothing
                            // to page past.
                            getMvpView().showMessage("暂无数据");
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().setSwipeRefreshing(false);
                        getMvpView().setRecyclerEndless(oldEndlessState);
                        getMvpView().showMessage("获取数据时出错，请稍后再试!");
                    }
                });
    }

    /**
     * Fetches page pageNumber; the number is handed back with the results so the view can record,
     * for example, that page 3 is now loaded.
     */
    public void loadMore(int voaId, final int pageNumber, int pageCount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getTextComment(voaId, pageNumber, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith((Consumer<Disposable>) disposable -> {
                    if (isViewAttached()) {
                        getMvpView().setRecyclerEndless(false);
                    }
                })).subscribe((List<TextComment> comments) -> {
                    if (isViewAttached()) {
                        if (comments.size() > 0) {
                            getMvpView().onMoreLoaded(comments, pageNumber);
                            getMvpView().setRecyclerEndless(true);
                        } else {
                            // No items means the end was reached, so endless loading is left off
                            // and scrolling stops asking for further pages.
                            getMvpView().showMessage("全部数据加载完毕!");
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("获取数据时出错，请稍后再试!");
                        // On failure endless loading is switched back on so the next scroll can
                        // retry the same page.
                        getMvpView().setRecyclerEndless(true);
                    }
                });
    }

    /**
     * The score returned by the data layer is passed to the view after the success message.
     */
    public void send(int userId, int voaId, String content) {
        RxUtil.dispose(mSendDisposable);
        mSendDisposable = mDataManager.sendTextComment(userId, voaId, content)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(score -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage("评论发送成功!");
                        getMvpView().onSendCommentSuccess(score);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("评论发送失败,请稍后再试!");
                    }
                });
    }

    /**
     * A newer call disposes the previous one, so only the latest text's result reaches the view.
     */
    public void translate(String content) {
        RxUtil.dispose(mTranslateDisposable);
        mTranslateDisposable = mDataManager.chnToEng(content)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(s -> {
                    if (isViewAttached()) {
                        getMvpView().onTranslateResult(s);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("翻译出错，请稍后再试!");
                    }
                });
    }
}
