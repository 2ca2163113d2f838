/*
 * Sends group-chat management requests for a view: loading group info, leaving a group, and
 * changing the user's group nickname or notification setting. Each method builds a multipart form
 * with uid and groupid, subscribes through RxUtil's IO scheduler helper, and reports to
 * GroupChatManageMVPView only while a view is attached. getGroupInfo and logoutGroup share
 * mDisposable, so starting either one disposes the other's pending request. editNotify keeps its
 * own handle, so a nickname or notification change runs beside them.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.NotifyBean;

import timber.log.Timber;

public class GroupChatManagePresenter extends BasePresenter<GroupChatManageMVPView> {
    /**
     * Taken from DataManager.getInstance() once for each presenter.
     */
    private final DataManager mDataManager;
    private Disposable mDisposable;
    private Disposable mEditDisposable;

    public GroupChatManagePresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposes both pending requests before the view is detached.
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mEditDisposable);
        super.detachView();
    }

    public void getGroupInfo(int userId, int groupId) {
        // Disposes any earlier info or logout request first, so only the newest reply reaches the
        // view.
        RxUtil.dispose(mDisposable);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mDisposable = mDataManager.getGroupInfo(requestBody)
                .compose(RxUtil.<GroupInfo>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                        }
                    }
                }))
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo items) throws Exception {
                        if (isViewAttached()) {
                            // A reply whose isSuccess is false is reported as "no data" rather
                            // than as a failure.
                            if (items.isSuccess) {
                                getMvpView().getGroupInfo(items);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures are logged and shown as a generic retry
                        // message; all three methods use that same text.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    public void logoutGroup(int userId, int groupId) {
        RxUtil.dispose(mDisposable);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mDisposable = mDataManager.exitGroup(requestBody)
                .compose(RxUtil.<Boolean>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                        }
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (isViewAttached()) {
                            // Only true calls logoutSuccess; false shows the exit-failed message.
                            if (b) {
                                getMvpView().logoutSuccess();
                            } else {
                                getMvpView().showMessage("退出失败!");
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * nickName goes in the name field and notifyFlg in notifyflg of the same request; isNotify
     * only picks the toast. Example: with isNotify true, a reply with notifyFlg 0 shows the
     * notifications-off message and any other value the notifications-on one, and with isNotify
     * false the nickname message shows. Both paths then call editNotifySuccess with the reply. A
     * null reply shows the failure message instead.
     */
    public void editNotify(int userId, int groupId, String nickName, int notifyFlg, boolean isNotify) {
        RxUtil.dispose(mEditDisposable);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("name", nickName)
                .addFormDataPart("notifyflg", String.valueOf(notifyFlg))
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mEditDisposable = mDataManager.editNotify(requestBody)
                .compose(RxUtil.<NotifyBean>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                        }
                    }
                }))
                .subscribe(new Consumer<NotifyBean>() {
                    @Override
                    public void accept(NotifyBean b) throws Exception {
                        if (isViewAttached()) {
                            if (b != null) {
                                if (isNotify) {
                                    if (b.notifyFlg == 0)
                                        getMvpView().showMessage("已关闭群通知!");
                                    else
                                        getMvpView().showMessage("已开启群通知!");
                                } else {
                                    getMvpView().showMessage("修改昵称成功!");
                                }
                                getMvpView().editNotifySuccess(b);
                            } else {
                                getMvpView().showMessage("修改失败!");
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
