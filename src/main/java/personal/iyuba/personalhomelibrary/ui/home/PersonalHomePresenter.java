/*
 * Runs the personal home page's network actions through DataManager: following and unfollowing a
 * user, loading basic user info, loading a follower list and editing the bio. Each action runs on
 * an IO scheduler, sets a busy state on the view through the consumer given to the scheduler
 * helper, and clears it in both the success and error paths. Results are reported only while a
 * view is attached. Three disposables group the actions, so starting an action cancels the pending
 * one in its group, and detachView cancels all three.
 */
package personal.iyuba.personalhomelibrary.ui.home;

import android.util.Log;
import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.Follower;
import personal.zaldenix.personalhomelibrary.data.model.UserBasicInfo;
import personal.iyuba.personalhomelibrary.ui.list.FollowItem;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class PersonalHomePresenter extends BasePresenter<PersonalHomeMvpView> {

    /**
     * Shared by getFansList and edit, so a bio edit cancels a pending follower-list load, and the
     * reverse.
     */
    private Disposable mDisposable;
    /**
     * Used only by getUserBasicInfo, so a newer info load replaces an older one.
     */
    private Disposable mInfoDisposable;
    /**
     * Shared by follow and unFollow, so only the latest relation change can reach the view.
     */
    private Disposable mRelationDisposable;

    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable, mInfoDisposable, mRelationDisposable);
        super.detachView();
    }

    public void follow(final int uid, final int followId) {
        RxUtil.dispose(mRelationDisposable);
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.follow(uid, followId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setFollowClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> result) throws Exception {
                        if (!isViewAttached()) {
                            return;
                        }
                        getMvpView().setFollowClickable(true);
                        // A first value of true means the relation already existed: the view shows
                        // an already-followed message and onFollowSuccess is not called. Otherwise
                        // second holds the new relation id, so a result of (false, 12) leads to
                        // onFollowSuccess(12, uid, followId).
                        if (result.first) {
                            getMvpView().showMessage(R.string.social_attentioned_personal);
                        } else {
                            getMvpView().onFollowSuccess(result.second, uid, followId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setFollowClickable(true);
                            getMvpView().showMessage(R.string.social_failed_attention_personal);
                        }
                    }
                });
    }

    public void unFollow(final int uid, final int followId) {
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.unfollow(uid, followId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setUnFollowClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (!isViewAttached()) {
                            return;
                        }
                        getMvpView().setUnFollowClickable(true);
                        // A true result means the unfollow took effect: the view shows a success
                        // message and then gets onUnFollowSuccess. A false result shows only the
                        // failure message, so the view keeps its follow state.
                        if (result) {
                            getMvpView().showMessage(R.string.social_success_cancel_attention_personal);
                            getMvpView().onUnFollowSuccess(uid, followId);
                        } else {
                            getMvpView().showMessage(R.string.social_failed_cancel_attention_personal);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.social_failed_cancel_attention_personal);
                            getMvpView().setUnFollowClickable(true);
                        }
                    }
                });
    }

    /**
     * The displayed user comes first and the logged-in user second, but the view callback receives
     * them in the reverse order (loginUid, displayUid).
     */
    public void getUserBasicInfo(final int displayedUid,final int uid) {
        RxUtil.dispose(mInfoDisposable);
        Single<UserBasicInfo> single;
        // On your own page the one-argument lookup is used. Another user's page passes both ids,
        // so displayedUid 7 with uid 3 calls getUserBasicInfo(7, 3).
        if (displayedUid == uid) {
            single = mDataManager.getUserBasicInfo(displayedUid);
        } else {
            single = mDataManager.getUserBasicInfo(displayedUid, uid);
        }
        mInfoDisposable = single
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<UserBasicInfo>() {
                    @Override
                    public void accept(UserBasicInfo userBasicInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onUserBasicInfoLoaded(uid, displayedUid, userBasicInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the other error paths, this one logs through android.util.Log
                        // with the tag "Error" instead of through Timber.
                        Log.e("Error",throwable.toString());
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showError("获取数据失败!");
                        }
                    }
                });
    }

    public void getFansList(int uid, int sign) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFollower(uid, 1, sign)
                .map(new Function<List<Follower>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> apply(List<Follower> followsList) throws Exception {
                        return FollowItem.fromFollower(followsList);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FollowItem>>() {
                    @Override
                    public void accept(List<FollowItem> followsList) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().getFansList(followsList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    public void edit(int uid, String data){
        RxUtil.dispose(mDisposable);
        // The fixed "bio" key is passed with data to editUserDetail; this method changes no other
        // profile field.
        String isbio = "bio";
        mDisposable = mDataManager.editUserDetail(uid, isbio, data)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            String toast;
                            // On true the view gets the success message and then onEditSucceed. On
                            // false it gets only the failure message, which is the same text the
                            // error path shows.
                            if (result)
                                toast = "简介修改成功!";
                            else
                                toast = "修改失败，请稍后再试!";
                            getMvpView().showMessage(toast);
                            if (result)
                                getMvpView().onEditSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("修改失败，请稍后再试!");
                        }
                    }
                });
    }
}
