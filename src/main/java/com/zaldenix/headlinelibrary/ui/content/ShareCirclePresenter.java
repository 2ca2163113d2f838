/*
 * Runs the two network actions of the circle posting screen: posting a comment and translating
 * text. Both go through DataManager and share one Disposable, so starting either request cancels
 * the one still in flight, and detachView cancels whatever remains. Every callback first checks
 * isViewAttached, so results that arrive after the screen is gone are dropped, apart from error
 * logging.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * 新闻评论presenter
 */
class ShareCirclePresenter extends BasePresenter<ShareCircleMvpView> {

    protected final DataManager mDataManager;
    /**
     * Holds only the most recent request, whether a send or a translation; reusing this field is
     * what lets a new request cancel the previous one.
     */
    protected Disposable mDisposable;

    public ShareCirclePresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing on detach stops a late result from calling finish or setText on a screen that
        // has already been torn down.
        RxUtil.dispose(mDisposable);
    }

    /**
     * 发送爱语圈评论
     */
    public void sendIyuCircle(int uid, String username, Headline headline, String content) {
        // Disposes any earlier request, so a translation still running when Send is pressed is
        // cancelled and its result never reaches the draft.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .sendIyuCircle(uid, username, headline, content)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            // This Consumer runs when the Completable is subscribed, so the wait
                            // dialog is raised before the network call starts.
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast("发送成功");
                            // Only a successful post closes the screen. On failure the activity
                            // stays open with the comment kept, so the user can try again.
                            getMvpView().finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are always logged, even after detach, but the wait dialog and
                        // toast are handled only while a view is attached.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast("发送失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 翻译
     */
    public void getTranslate(String words, String type) {
        // This request shares mDisposable with sendIyuCircle, so a translation started during a
        // send cancels that send, and the wait dialog it opened is never closed by its callbacks.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getTranslate(words, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String bean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onTranslateResult(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showToast("翻译失败，请稍后再试");
                        }
                    }
                });
    }
}
