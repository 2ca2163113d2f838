/*
 * Sends member-management requests for a group through DataManager and reports the results to a
 * MemberManageMVPView. The requests load the member list, remove one or several members, or rename
 * a member. Each request stores its subscription in the single shared mDisposable and disposes the
 * previous one first. Starting any call therefore cancels whichever request was still running, and
 * only the latest can reach the view. Results are delivered only while a view is attached, and
 * detachView disposes any pending request.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.data.model.NickNameBean;

import timber.log.Timber;

public class MemberManagePresenter extends BasePresenter<MemberManageMVPView> {
    private final DataManager mDataManager;
    /**
     * Holds at most one in-flight request, shared by all four calls.
     */
    private Disposable mDisposable;

    public MemberManagePresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposed before super.detachView so that no callback can run for a view that is being
        // detached.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * DataManager receives groupId first and fromUid second, the reverse of this method's
     * parameter order.
     */
    public void getMemberList(int fromUid, int groupId) {
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getMemberList(groupId,fromUid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<MemberBean>>() {
                    @Override
                    public void accept(List<MemberBean> list) throws Exception {
                        if (isViewAttached()) {
                            // An empty list is dropped silently, leaving the view's current data
                            // as it was.
                            if (list.size()>0)
                            getMvpView().getMemberList(list);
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
     * from_uid, to_uid and groupid are sent as multipart form fields, each id written as a decimal
     * string.
     */
    public void deleteMember(int fromUid,int toUid,int groupId) {
        RxUtil.dispose(mDisposable);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid", String.valueOf(fromUid))
                .addFormDataPart("to_uid", String.valueOf(toUid))
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mDisposable = mDataManager.deleteMember(requestBody)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (isViewAttached()) {
                            // A false result counts as failure; only true reports the removed uid
                            // back to the view.
                            if (aBoolean){
                                getMvpView().deleteSuccess(toUid);
                            }else {
                                getMvpView().showMessage("删除失败!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Request or parse errors reuse the same generic failure message as
                            // getMemberList.
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
    /**
     * All ids go in one to_uid field as a comma-separated string; for example, [5, 8] builds
     * "5,8," and the trim gives "5,8". The list must hold at least one id, since the trim always
     * removes the last character.
     */
    public void deleteMembers(int fromUid,ArrayList<Integer>toUid,int groupId) {

        String toUids="";
        for (int uid : toUid) {
            toUids = toUids + uid+",";
        }
        toUids = toUids.substring(0, toUids.length() - 1);
        Timber.e("删除ID"+toUids);
        RxUtil.dispose(mDisposable);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid", String.valueOf(fromUid))
                .addFormDataPart("to_uid", toUids)
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mDisposable = mDataManager.deleteMembers(requestBody)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (isViewAttached()) {
                            if (aBoolean){
                                // The view gets back the same ArrayList the caller passed in, not
                                // ids parsed from the server reply.
                                getMvpView().deleteSuccess(toUid);
                            }else {
                                getMvpView().showMessage("删除失败!");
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
     * Sends the new name for toUid; position is passed through unchanged to editNotifySuccess so
     * the view can update that row.
     */
    public void editNotify(int fromUid, int groupId, String nickName,int toUid,int position) {
        RxUtil.dispose(mDisposable);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid", String.valueOf(fromUid))
                .addFormDataPart("name", nickName).addFormDataPart("to_uid", String.valueOf(toUid))
                .addFormDataPart("groupid", String.valueOf(groupId));
        RequestBody requestBody = builder.build();
        mDisposable = mDataManager.editNotifyAdmin(requestBody)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<NickNameBean>() {
                    @Override
                    public void accept(NickNameBean nickNameBean) throws Exception {
                        if (isViewAttached()) {
                            // Success means a non-null reply with no error field. A non-empty
                            // error is shown as the server sent it; any other case gets a generic
                            // failure message.
                            if (nickNameBean != null && nickNameBean.error == null) {
                                getMvpView().showMessage("修改昵称成功!");
                                getMvpView().editNotifySuccess(nickNameBean,position);

                            } else if (nickNameBean.error != null && !nickNameBean.error.isEmpty()) {
                                getMvpView().showMessage(nickNameBean.error);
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
