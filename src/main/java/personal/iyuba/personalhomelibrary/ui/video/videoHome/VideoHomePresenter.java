package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * Runs video-list and follow/unfollow requests through the DataManager singleton on RxUtil's IO
 * scheduler, and passes results to the view only while one is attached. It keeps two disposables:
 * one for list requests and one shared by follow and unFollow. Starting a request disposes the
 * pending one of the same kind, so only the newest result is delivered. detachView disposes both.
 */
public class VideoHomePresenter extends BasePresenter<VideoHomeMvpView> {

    private final DataManager mDataManager;
    /**
     * Holds the current getList subscription and is replaced on each call.
     */
    private Disposable mDisposable;
    /**
     * Shared by follow and unFollow, so starting either one cancels a pending call of the other.
     */
    private Disposable mRelationDisposable;


    public VideoHomePresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Pending requests are cancelled before the view reference is released by
        // super.detachView().
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mRelationDisposable);
        super.detachView();
    }

    public void getList(int userId, String type, int pageNum, int pageCount) {
        // Cancels an earlier page request, so a refresh during a load-more delivers only the
        // refreshed page.
        RxUtil.dispose(mDisposable);
        // The first id is the logged-in account from PersonalManager; userId is the user whose
        // videos are listed.
        mDisposable = mDataManager.getVideoList(PersonalManager.getInstance().getUserId(), userId, type, pageNum, pageCount)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<VideoData>>() {
                    @Override
                    public void accept(List<VideoData> list) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // An empty list is never passed to the view; a toast is shown instead,
                            // so the adapter and endless flag stay as they were.
                            if (list.size() > 0) {
                                getMvpView().getVideoList(list);
                            } else {
                                getMvpView().showMessage("已加载全部");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are logged, then the spinner is stopped and a retry message is
                        // shown.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }


    public void follow(int userId, int followId) {
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.follow(userId, followId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            // When pair.first is true, only the social_attentioned_personal
                            // message is shown. When it is false, the success message is shown and
                            // pair.second is passed as the credit to onFollowSuccess.
                            if (pair.first) {
                                getMvpView().showMessage(R.string.social_attentioned_personal);
                            } else {
                                getMvpView().showMessage(R.string.social_success_attention_personal);
                                getMvpView().onFollowSuccess(pair.second, userId, followId);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and mapped to the follow-failed message;
                        // onFollowSuccess is not called.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.social_failed_attention_personal);
                        }
                    }
                });
    }

    public void unFollow(int userId, int followId) {
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.unfollow(userId, followId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (isViewAttached()) {
                            // Only a true result calls onUnFollowSuccess; a false result and an
                            // error show the same failure message.
                            if (result) {
                                getMvpView().showMessage(R.string.social_success_cancel_attention_personal);
                                getMvpView().onUnFollowSuccess(userId, followId);
                            } else {
                                getMvpView().showMessage(R.string.social_failed_cancel_attention_personal);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.social_failed_cancel_attention_personal);
                        }
                    }
                });
    }
}
