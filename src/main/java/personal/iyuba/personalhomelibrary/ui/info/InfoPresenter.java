/*
 * Drives a user-info screen: it loads a user's detail record, saves single key/value edits and
 * saves the nickname, and passes each outcome to the attached InfoMvpView. All three requests
 * share one Disposable field. Starting any of them first disposes the previous one, so only the
 * latest request reaches the view, and detachView disposes it too. Each request shows the waiting
 * dialog when subscribed and hides it on success or error. Every callback checks isViewAttached
 * before touching the view.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import android.text.TextUtils;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.UserDetailInfo;
import personal.zaldenix.personalhomelibrary.event.UserNameChangeEvent;

import timber.log.Timber;

public class InfoPresenter extends BasePresenter<InfoMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Holds the single in-flight request of this presenter; edit, editNickName and getUserDetail
     * each replace it.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        // Disposing before super.detachView stops a pending request from calling back after the
        // view is gone.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * Saves one field given by key and value. On a true result it shows the success message and
     * calls onEditSucceed with an empty string; on a false result or an error it shows the failure
     * message.
     */
    public void edit(int uid, final String key, final String value) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .editUserDetail(uid, key, value)
                .compose(RxUtil.<Boolean>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs with the subscription's Disposable before any result arrives, so
                        // the dialog is visible while the request is pending.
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
                            String msg = result ? "信息修改成功!" : "修改失败，请稍后再试!";
                            getMvpView().showMessage(msg);
                            if (result)
                                getMvpView().onEditSucceed("");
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

    /**
     * Saves the nickname under the fixed key realname. On success it reloads the detail record and
     * passes the new value to onEditSucceed. Only for a non-empty value does it post a
     * UserNameChangeEvent on the default EventBus, so other subscribers can update. A false result
     * only hides the dialog and shows the failure message.
     */
    public void editNickName(final int uid, final String value) {
        final String key="realname";

        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .editUserDetail(uid, key, value)
                .compose(RxUtil.<Boolean>applySingleIoSchedulerWith(new Consumer<Disposable>() {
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
                            if (!result) {
                                getMvpView().showMessage("修改失败，请稍后再试!");
                                return;
                            }
                            // Starting the reload replaces mDisposable with the reload
                            // subscription and shows the waiting dialog again until the detail
                            // record arrives.
                            getUserDetail(uid);
                            getMvpView().onEditSucceed(value);
                            if (!TextUtils.isEmpty(value)){
                                EventBus.getDefault().post(new UserNameChangeEvent(value));
                            }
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

    /**
     * Loads the detail record for uid and hands it to onUserDetailLoaded. Errors go to showError,
     * not showMessage as in the edit methods.
     */
    public void getUserDetail(int uid) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .getUserDetail(uid)
                .compose(RxUtil.<UserDetailInfo>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<UserDetailInfo>() {
                    @Override
                    public void accept(UserDetailInfo userDetailInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().onUserDetailLoaded(userDetailInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showError("获取详细信息失败，请稍后再试!");
                        }
                    }
                });
    }
}
