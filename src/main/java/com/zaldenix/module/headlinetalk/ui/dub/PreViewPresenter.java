/*
 * Drives the dubbing preview screen: it sends the user's dubbing with per-sentence data and total
 * score to DataManager and tells the attached view whether publishing worked. On success it stores
 * the returned id and switches the view to its share state. After a share, updateScore asks for
 * credit and shows a toast with any points gained. Each request keeps its own Disposable, which is
 * disposed before the same request is sent again and when the view detaches, so a late callback
 * from an older request is dropped.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.headlinetalk.data.model.DubbingCommentResult;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import timber.log.Timber;

public class PreViewPresenter extends BasePresenter<PreviewMvpView> {
    private final DataManager mDataManager;
    /**
     * mDisposable tracks the publish request and mScoreDisposable the share-credit request.
     */
    private Disposable mDisposable;
    /**
     * Both ids get the same returned value; they stay 0 until a publish succeeds.
     */
    private int shuoshuoId;
    private Disposable mScoreDisposable;
    private int mBackId;

    public PreViewPresenter() {
        mDataManager = DataManager.getInstance();
    }

    /**
     * @param infos    评测句子信息
     * @param sound    配音音频
     * @param score    整体评测总分
     * @param uid      用户uid
     * @param username 用户名
     * @param headline 新闻
     */
    public void publishDubbing(ArrayList<ReadStuffInfo> infos, String sound, int score, int uid, String username,
                               Headline headline) {
        // Drops any publish still running so only the newest result reaches the view.
        RxUtil.dispose(mDisposable);

        getMvpView().showLoadingDialog();

        mDisposable = mDataManager.sendDubbingComment(uid, username, headline, score, sound, infos)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<DubbingCommentResult>() {
                    @Override
                    public void accept(DubbingCommentResult response) throws Exception {
                        // The view may have detached while the request ran, so success handling is
                        // skipped then.
                        if (isViewAttached()) {
                            // Only an exact "OK" counts as success; a null or other message takes
                            // the failure branch.
                            if (TextUtils.equals(response.message, "OK")) {
                                // A missing id becomes 0 instead of failing when the Integer is
                                // unboxed.
                                mBackId = response.shuoshuoId == null ? 0 : response.shuoshuoId;
                                shuoshuoId = mBackId;
                                getMvpView().showPublishSuccess(R.string.released_success2);
                                getMvpView().showShareHideReleaseButton();
                                getMvpView().showShareView(response.filePath);
                                getMvpView().showToast(R.string.released_success);
                            } else {
                                getMvpView().showPublishFailure(R.string.released_failure);
                                getMvpView().showToast(R.string.released_failure);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception {
                        Timber.e(throwable);
                        // Any error, such as a network failure, is logged and a generic
                        // request-failed toast is shown.
                        getMvpView().showToast("请求失败~");
                    }
                });
    }

    public int getShuoshuoId() {
        return shuoshuoId;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes both requests so neither callback runs after the view is gone.
        RxUtil.dispose(mDisposable, mScoreDisposable);
    }

    // TODO: 取消上传
    public void cancelUpload() {
        Timber.i("cancelUpload cancelUpload cancelUpload");
    }

    /**
     * 分享成功，更新分享配音结果
     *
     * @param srid  评测ID
     * @param uid   用户id
     * @param voaid 新闻voaid
     */
    public void updateScore(String srid, int uid, int voaid) {
        RxUtil.dispose(mScoreDisposable);

        // srid must be numeric: Integer.parseInt throws before the request is built, so that error
        // never reaches the error consumer below.
        mScoreDisposable = mDataManager.addCredit(uid, voaid, Integer.parseInt(srid))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> pair)
                            throws Exception {
                        if (isViewAttached()) {
                            String shareMessage;
                            // first is the points added and second the new total; a pair of (5,
                            // 120) gives a message saying 5 points were added and the total is now
                            // 120.
                            if (pair.first > 0) {
                                shareMessage = "分享成功积分增加" + pair.first +
                                        "分，当前积分为：" + pair.second + "分";
                            } else {
                                shareMessage = "分享成功";
                            }
                            getMvpView().showToast(shareMessage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception {
                        Timber.e(throwable);
                        Timber.e("分享积分失败");
                        if (isViewAttached()) {
                            // The share itself has already succeeded, so a failed credit request
                            // is only logged and the user still sees the plain share-success
                            // toast.
                            getMvpView().showToast("分享成功");
                        }
                    }
                });
    }
}
