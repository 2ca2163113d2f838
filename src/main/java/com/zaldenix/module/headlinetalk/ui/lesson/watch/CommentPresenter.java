/*
 * Requests a credit award for a user and lesson, then shows the awarded points and new total to
 * the attached view as a toast. Only one award request is tracked at a time, and a new call or
 * detaching the view disposes the pending one.
 */
package com.zaldenix.module.headlinetalk.ui.lesson.watch;

import android.util.Pair;

import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class CommentPresenter extends BasePresenter<CommentMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mScoreDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mScoreDisposable);
    }

    public void updateScore(final String srid, int uid, int voaid) {
        // Drops any earlier request so only the latest result can reach the view.
        RxUtil.dispose(mScoreDisposable);
        // srid is parsed here, so a non-numeric value throws NumberFormatException to the caller
        // before any request starts.
        mScoreDisposable = mDataManager.addCredit(uid, voaid, Integer.parseInt(srid))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> result) throws Exception {
                        // The view may detach before the result arrives.
                        if (isViewAttached()) {
                            String msg = "分享成功" + String.valueOf(result.first) + "分，当前积分为：" + String.valueOf(result.second) + "分";
                            getMvpView().showToast(msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("分享积分失败");
                        if (isViewAttached()) {
                            getMvpView().showToast("分享成功");
                        }
                    }
                });
    }
}
