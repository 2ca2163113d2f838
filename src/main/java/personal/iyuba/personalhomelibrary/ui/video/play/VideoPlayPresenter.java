/*
 * Loads feed details and records a view for a feed through DataManager, running each request on
 * the IO scheduler and reporting back to the attached view. Both requests share one Disposable,
 * and each new request disposes the previous one, so starting one cancels any still pending, and
 * detachView disposes whatever remains.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

/**
 * 视频播放页
 */
public class VideoPlayPresenter extends BasePresenter<VideoPlayMvpView> {

    private final DataManager mDataManager;
    /**
     * Holds the single in-flight request for both getFeedInfo and doingHandle.
     */
    private Disposable mDisposable;

    public VideoPlayPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposed before detaching so no result arrives after the view is gone.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void getFeedInfo(int feedid) {
        // Cancels any pending request, including a view-count call, before fetching.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFeedInfo(feedid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<FeedInfo>() {
                    @Override
                    public void accept(FeedInfo resultBean) throws Exception {
                        if (isViewAttached()) {
                            // Results are passed on only while a view is attached; otherwise they
                            // are dropped.
                            getMvpView().getFeedInfo(resultBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    //记录浏览量
    public void clickDoing(int feedId) {
        // Passes type 3 with the feed id to doingHandle.
        int doType = 3;
        doingHandle(doType, feedId);
    }

    //Doing操作处理
    private void doingHandle(int type, int feedId) {
        // The current user's id is sent with the action type and feed id.
        int uid = PersonalManager.getInstance().getUserId();
        // Cancels any pending request, including a feed fetch, before sending this one.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(uid, type, feedId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                    @Override
                    public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                        if (isViewAttached()) {
                            // Success and failure are only logged; nothing is shown to the user.
                            Timber.d("记录浏览量成功" + feedId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            Timber.d("记录浏览量失败" + feedId);
                        }
                    }
                });
    }
}
