/*
 * Sends a group's title, description and optional file to the server as a multipart form and
 * reports the outcome to an attached EditGroupTextMvpView. Each changeInfo call disposes any
 * pending request before it starts a new one, and detachView disposes it too, so only the latest
 * request can reach the view. Results are delivered only while a view is attached.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.editText;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;

import timber.log.Timber;

public class EditGroupTextPresenter extends BasePresenter<EditGroupTextMvpView>{
    /**
     * Holds the one in-flight change request so that a new call or a detach can cancel it.
     */
    private Disposable mDisposable;
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * Form with no file: the empty path makes the other overload skip the file part.
     */
    public void changeInfo(int uid, int groupid, String groupTitle, String groupDesc) {
        changeInfo(uid, groupid, groupTitle, groupDesc, "");
    }
    public void changeInfo(int uid, int groupid, String groupTitle, String groupDesc, String filePath) {
        RxUtil.dispose(mDisposable);
        RequestBody requestBody;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("uid", String.valueOf(uid))
                .addFormDataPart("groupid", String.valueOf(groupid))
                .addFormDataPart("grouptitle", groupTitle)
                .addFormDataPart("groupdesc", groupDesc);
        // filePath must not be null, because isEmpty is called on it; an empty path sends only the
        // four text fields.
        if (!filePath.isEmpty()) {
            File file = new File(filePath);
            // The part is named "file", takes the given path as its filename, and streams the
            // File's contents as generic binary data.
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + filePath + "\""),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        requestBody = builder.build();
        mDisposable = mDataManager.changeGroupInfo(requestBody)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        isViewAttached();
                    }
                }))
                .subscribe(new Consumer<AiResponse.GroupData>() {
                    @Override
                    public void accept(AiResponse.GroupData data) throws Exception {
                        if(isViewAttached()){
                            // The server can answer without a transport error and still flag
                            // failure through isSuccess; in that case the view gets a failure
                            // message instead of changeSuccess.
                            if (data.isSuccess) {
                                getMvpView().changeSuccess(data);
                            } else {
                                getMvpView().showMessage("修改失败!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures arrive here; they are logged and the view is
                        // shown a try-again message.
                        Timber.e(throwable);
                        if(isViewAttached()){
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });


    }
}
