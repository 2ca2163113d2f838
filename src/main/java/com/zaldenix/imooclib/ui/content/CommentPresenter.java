/*
 * Fetches comment pages and posts new comments for a pack, reporting each outcome to the attached
 * CommentMvpView. getLatest and loadMore share one disposable, so starting either cancels
 * whichever of them is still running. sendComment has its own disposable, so posting does not stop
 * a list load. Every callback checks isViewAttached, and detachView disposes both requests.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.model.CourseComment;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class CommentPresenter extends BasePresenter<CommentMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;
    private Disposable mSendDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Cancels any list load and any comment post still running.
        RxUtil.dispose(mDisposable, mSendDisposable);
    }

    public void getLatest(int packId, int pageSize) {
        RxUtil.dispose(mDisposable);
        // Always page 1; the page counter lives in the view, which resets it in onLatestLoaded.
        mDisposable = mDataManager.getCourseComment(packId, 1, pageSize)
                .compose(RxUtil.<List<CourseComment>>applySingleIoScheduler())
                .subscribe(new Consumer<List<CourseComment>>() {
                    @Override
                    public void accept(List<CourseComment> comments) throws Exception {
                        if (isViewAttached()) {
                            // The spinner is stopped first on every outcome, including an empty
                            // list and an error.
                            getMvpView().setRefreshLayoutFinish(true);
                            if (comments.size() > 0) {
                                // A non-empty first page switches load-more back on, undoing an
                                // earlier switch-off after the last page.
                                getMvpView().setRefreshLayoutEnable(false, true);
                                getMvpView().onLatestLoaded(comments);
                            }
                            else {
                                // An empty first page leaves the list and load-more as they were
                                // and only shows a message.
                                getMvpView().showMessage(R.string.imooc_no_data);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setRefreshLayoutFinish(true);
                            getMvpView().showMessage(R.string.imooc_fetch_data_fail);
                        }
                    }
                });
    }

    /**
     * pageNumber is final so the success callback can pass it back; the view records it as its
     * current page only when the page has rows.
     */
    public void loadMore(int packId, final int pageNumber, int pageSize) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getCourseComment(packId, pageNumber, pageSize)
                .compose(RxUtil.<List<CourseComment>>applySingleIoScheduler())
                .subscribe(new Consumer<List<CourseComment>>() {
                    @Override
                    public void accept(List<CourseComment> comments) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRefreshLayoutFinish(false);
                            if (comments.size() > 0) {
                                getMvpView().onMoreLoaded(comments, pageNumber);
                            }
                            else {
                                // An empty page means no more data, so load-more stays off until a
                                // refresh brings rows again.
                                getMvpView().setRefreshLayoutEnable(false, false);
                                getMvpView().showMessage(R.string.imooc_all_data_fetched);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setRefreshLayoutFinish(false);
                            getMvpView().showMessage(R.string.imooc_fetch_data_fail);
                        }
                    }
                });
    }

    public void sendComment(String uid, int packId,
                            String message, String rating) {
        RxUtil.dispose(mSendDisposable);
        mSendDisposable = mDataManager.sendCourseComment(uid, packId, message, rating)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached())
                            getMvpView().setWaitingDialog(true);
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // Only success or failure reaches the view; the error itself is just
                            // logged.
                            getMvpView().onSendCommentResult(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onSendCommentResult(false);
                        }
                    }
                });
    }
}
