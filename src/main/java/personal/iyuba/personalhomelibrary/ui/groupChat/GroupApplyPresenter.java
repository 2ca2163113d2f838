/*
 * Submits a join-group application as a multipart form through DataManager and passes the Boolean
 * result back to the attached view. A single Disposable is shared between calls. Each new
 * submission cancels the previous one, and detachView cancels it too. Both the failure path and
 * the error path call getApplyInfo(false), so the view always learns the outcome and can unlock
 * its button.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;

import timber.log.Timber;

public class GroupApplyPresenter extends BasePresenter<GroupApplyMVPView> {
    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * Holds only the most recent request; older ones are disposed before it is replaced.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        // Disposing before super.detachView stops a late response from reaching a view that is
        // being released.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void getGroupInfo(int userId, String groupId, String userName, String userImage, String reason) {
        // Cancels any earlier request still in flight, so fast repeat submissions yield a single
        // callback.
        RxUtil.dispose(mDisposable);

        // Each value goes as a plain text form part under the key the apply endpoint reads; the
        // int user id is turned into a string first.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder
                .addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("groupid", groupId)
                .addFormDataPart("reason", reason)
                .addFormDataPart("groupuname", userName)
                .addFormDataPart("groupuimage", userImage);
        RequestBody requestBody = builder.build();

        mDisposable = mDataManager.setApplyGroup(requestBody)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The check's result is not used here, so the request starts whether or
                        // not a view is attached; attachment is checked again when a result
                        // arrives.
                        isViewAttached();
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean isSuccess) throws Exception {
                                   // The view may have detached while the request ran, so results
                                   // are dropped unless it is still attached.
                                   if (isViewAttached()) {
                                       if (isSuccess) {
                                           getMvpView().getApplyInfo(isSuccess);
                                       } else {
                                           // A false reply shows a no-data message and then
                                           // reports failure, so the screen re-enables its send
                                           // button.
                                           getMvpView().showMessage("暂无数据!");
                                           getMvpView().getApplyInfo(false);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network or parsing errors are logged and reported to the view
                                // the same way as a false reply.
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("获取数据失败，请稍后再试!");
                                    getMvpView().getApplyInfo(false);
                                }

                            }
                        }
                );
    }
}
