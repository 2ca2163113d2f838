/*
 * Runs a single comment row's two network actions through DataManager: sending an upvote for a
 * comment, and loading the Voa that the comment's topicId points to. Each action keeps its own
 * disposable, and a new call of the same kind disposes the previous one, so only the latest
 * request of each kind can answer. Results reach the row through HolderMvpView only while it is
 * attached.
 */
package com.zaldenix.voaseries.ui.comment;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class HolderPresenter extends BasePresenter<HolderMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mUpvoteDisposable;
    private Disposable mGetVoaDisposable;

    public void upVoteComment(final Comment comment, final int uid) {
        // A second upvote from the same row cancels one still pending, so only one completion can
        // arrive per row.
        RxUtil.dispose(mUpvoteDisposable);
        mUpvoteDisposable = mDataManager.upVoteComment(comment.id)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                if (isViewAttached()) {
                                    // The comment and uid are handed back unchanged, so the row
                                    // updates the local record and the count for exactly the
                                    // comment that was sent, even if the row now shows another
                                    // one.
                                    getMvpView().onUpVoteComplete(comment, uid);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("操作失败，请稍后再试!");
                                }
                            }
                        }
                );
    }

    public void getVoa(final Comment comment) {
        RxUtil.dispose(mGetVoaDisposable);
        // The comment is looked up by its topicId, not by its own id.
        mGetVoaDisposable = mDataManager.getVoaTitle(comment.topicId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onVoaTitleLoaded(voa);
                        }
                    }
                }, Timber::e);
    }

}
