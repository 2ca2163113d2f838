/*
 * Loads, sends and withdraws chat messages, and compresses images before upload, reporting each
 * result to ChattingMvpView. Load and send build multipart forms signed by buildV2Sign from the
 * user id and a protocol code. Each kind of work keeps one Disposable, and starting a new call
 * disposes the previous one, so only the latest call's result is delivered. Compression shares the
 * send slot. The location set through setLocation is stamped on text, file and topic messages, and
 * checkLocal puts an empty LocationInfo in its place when none has been set.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.text.TextUtils;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.LocationInfo;
import personal.zaldenix.personalhomelibrary.data.model.MessageBean;
import personal.zaldenix.personalhomelibrary.data.model.ResultBean;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.SaveImage;

import timber.log.Timber;

public class ChattingPresenter extends BasePresenter<ChattingMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * mSendDisposable is shared by sendMessageLetter and compressThenUpload, so starting either
     * one cancels a send or compression still in flight.
     */
    private Disposable mLetterDisposable;
    private Disposable mSendDisposable;
    private Disposable mWithDrawDisposable;
    /**
     * Null until setLocation is called; the send helpers call checkLocal before they read it.
     */
    private LocationInfo mLocalInfo;

    @Override
    public void detachView() {
        // All three slots are disposed before detaching, so no callback fires on a detached view.
        RxUtil.dispose(mLetterDisposable,mSendDisposable,mWithDrawDisposable);
        super.detachView();
    }

    /**
     * 刷新消息列表
     *
     * @param toGroupId 如果是和好友聊天,为0;如果是和群聊天,群Id
     * @param friendId  和自己聊天记录加载只是显示自己与好友之间的消息记录；大群聊加载，只显示完全由自己发出和发给自己的消息记录
     * @param pages     加载消息列表的页数
     * @param pageCount 每次加载的消息列表的数目
     */
    public void refreshMessageLetters(int toGroupId, int friendId, int pages, int pageCount,String flag) {
        // Shortcut that loads with isRefresh false.
        refreshMessageLetters(toGroupId,friendId,pages,pageCount,flag,false);
    }

    public void refreshMessageLetters(int toGroupId, int friendId, int pages, int pageCount,String flag,boolean isRefresh) {
        String GroupId;
        // to_groupid is "0" for a zero id and the decimal text of any other id.
        if (toGroupId!=0){
            GroupId = String.valueOf(toGroupId);
        }else{
            GroupId = "0";
        }
        String fromUid = String.valueOf(PersonalManager.getInstance().getUserId());
        String protocol = "60001";
        // Signed with the current user's id and the load protocol code.
        String sign = buildV2Sign(protocol,fromUid);
        // The previous load is disposed so a slower earlier page cannot be delivered after a newer
        // one.
        RxUtil.dispose(mLetterDisposable);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        builder.addFormDataPart("from_uid",fromUid)
                .addFormDataPart("to_groupid",GroupId)
                .addFormDataPart("to_uid",String.valueOf(friendId))
                .addFormDataPart("pages",String.valueOf(pages))
                .addFormDataPart("pageNum",String.valueOf(pageCount))
                .addFormDataPart("protocol",protocol)
                .addFormDataPart("platform","android")
                .addFormDataPart("sign",sign)
                .addFormDataPart("format","json")
                .addFormDataPart("flag",flag)
                .addFormDataPart("version", "2");

        RequestBody requestBody=builder.build();
        mLetterDisposable = mDataManager.getChatMessage(requestBody)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<AiResponse.GetMessage>() {
                    @Override
                    public void accept(AiResponse.GetMessage bean) throws Exception {
                        if(isViewAttached()){
                            List<MessageBean> contents = bean.data;
                            // An empty page shows the no-more-messages text and stops the refresh
                            // indicator without calling onMessageLettersRefreshed, so the current
                            // list stays as it is.
                            if(contents.size()>0){
                                getMvpView().onMessageLettersRefreshed(contents, pages,isRefresh);
                                getMvpView().onMessageUserList(bean.atIds);
                                getMvpView().setRefreshing(false);
                            }else {
                                Timber.i("no history message exist.");
                                getMvpView().showMessage("没有更多消息了");
                                getMvpView().setRefreshing(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the refresh indicator is stopped; no message is shown.
                        Timber.e(throwable);
                        Timber.e("refresh content failed.");
                        if(isViewAttached()){
                            getMvpView().setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 设置位置信息
     * @param localInfo 位置信息
     */
    public void setLocation(LocationInfo localInfo){
        this.mLocalInfo = localInfo;
    }

    /**
     * 发送文本消息(group也是friend)
     */
    public void sendMessageLetter(int toGroupId, int friendId, int type, String message,String flag,String atUid) {

        // Ensures mLocalInfo is non-null before its fields are read below; without setLocation
        // this call would otherwise fail.
        checkLocal();
        sendMessageLetter(toGroupId, friendId, type, message, "", 0,
                "", "", "", "", mLocalInfo.longitude, mLocalInfo.latitude, mLocalInfo.address,flag,atUid);
    }

    public void sendMessageFile(int toGroupId, int friendId, int type, String path,String flag) {
        // The waiting dialog opened here is closed by both the success and error callbacks of the
        // send.
        getMvpView().setWaitingDialog(true);
        checkLocal();
        sendMessageLetter(toGroupId, friendId, type, "", path, 0,
                 "", "", "", "",mLocalInfo.longitude, mLocalInfo.latitude, mLocalInfo.address ,flag,"");
    }

    public void sendMessageArt(int toGroupId, int friendId, int type, String topicType,String topicTitle,String topicDesc,String topicPic,String flag){
        checkLocal();
        // The message type is fixed at 5, and the caller's type value is sent as the topic id
        // instead.
        sendMessageLetter(toGroupId, friendId, 5, "", "", type,
                topicType, topicTitle, topicDesc, topicPic,mLocalInfo.longitude, mLocalInfo.latitude, mLocalInfo.address,flag,"");
    }

    public void sendMessageLocation(int toGroupId, int friendId, String longitude, String latitude, String address,String flag){
        // Uses the coordinates passed in rather than the stored location, so checkLocal is not
        // needed here.
        sendMessageLetter(toGroupId,friendId,7,"","",0,
                "","","","",longitude,latitude,address,flag,"");
    }

    /**
     * 发送消息请求(group也是friend)
     */
    public void sendMessageLetter(int toGroupId, int friendId, int type, String message,String file_path, int topicId,
                                    String topicType,String topicTitle,String topicDesc,String topicPic,
                                  String longitude, String latitude,String address,String flag,String atUid) {

        //未登录,不能发送消息
        if (PersonalManager.getInstance().getUserId() == 0) {
            // With no logged-in user (id 0) it returns without a request or any view callback.
            return;
        }

        //群id可以为0,单人发消息时,GroupId为空
        String GroupId = "";
        // Unlike the load request, a zero group id is sent here as an empty string, not "0".
        if (toGroupId!=0){
            GroupId = String.valueOf(toGroupId);
        }
        String toUid = "";
        // With flag "special", to_uid is sent empty; for any other flag it is the friend id.
        if (!flag.equals("special")) {
            toUid = String.valueOf(friendId);
        }
        String protocol = "60002";
        String sign = buildV2Sign(protocol,String.valueOf(PersonalManager.getInstance().getUserId()));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid",String.valueOf(PersonalManager.getInstance().getUserId()))
                .addFormDataPart("to_uid",toUid)
                .addFormDataPart("to_groupid",GroupId)
                .addFormDataPart("type",String.valueOf(type))
                .addFormDataPart("msg",message)
                .addFormDataPart("protocol",protocol)
                .addFormDataPart("platform","android")
                .addFormDataPart("sign",sign)
                .addFormDataPart("topic_id",String.valueOf(topicId))
                .addFormDataPart("topic_idindex","0")
                .addFormDataPart("topic_idtype",topicType)
                .addFormDataPart("topic_idtitle",topicTitle)
                .addFormDataPart("topic_iddesc",topicDesc)
                .addFormDataPart("topic_idpic",topicPic)
                .addFormDataPart("longitude",longitude)
                .addFormDataPart("latitude",latitude)
                .addFormDataPart("location",address)
                .addFormDataPart("format","json")
                .addFormDataPart("flag",flag);
        // The atuids part is added only when at least one id string is given.
        if(!TextUtils.isEmpty(atUid)){
            builder.addFormDataPart("atuids", atUid);
        }
        // An empty path means a message with no file, which is how the text, topic and location
        // senders call this method.
        if (!file_path.isEmpty()){
            File file = new File(file_path);
            // The part's filename is the whole path run through EnDecodeUtils.encode, not only the
            // file's last name.
            String lastName = EnDecodeUtils.encode(file_path);
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + lastName + "\""),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        RequestBody requestBody = builder.build();
        // Disposing here drops the result of any earlier send or compression that has not
        // finished.
        RxUtil.dispose(mSendDisposable);
        mSendDisposable = mDataManager.sendMessage(requestBody)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) throws Exception {
                        if(isViewAttached()){
                            getMvpView().setWaitingDialog(false);
                            // A nonzero code counts as success and is handed to the view; zero is
                            // only logged, although the dialog is still closed above.
                            if(code!=0){
                                getMvpView().onSendMessageLetterSuccess(code);
                            }else {
                                Timber.e("send message letter fail.");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("send message letter fail.");
                        getMvpView().showMessage("send message letter fail.");
                        getMvpView().setWaitingDialog(false);
                    }
                });
    }

    /**
     * Compresses srcPicFile into targetFile and passes targetFile to onCompressSucceed; failures
     * show a toast-style message instead.
     */
    public void compressThenUpload(final File srcPicFile, final File targetFile) {
        RxUtil.dispose(mSendDisposable);
        mSendDisposable=Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                SaveImage.compress(srcPicFile,targetFile);

                Timber.i("compress cost: %s", System.currentTimeMillis() - startTime);
                // Skips emitting if the work was disposed during compression, for example by a
                // newer send.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(targetFile);
                }
            }
        }).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onCompressSucceed(file);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("compress image fail.");
                        }
                    }
                });
    }

    /**
     * 消息撤回
     */

    public void withDraw(int fromUid, int toUid, int groupId, int id, int position){
        // Only the latest withdraw is kept; an earlier one still pending is dropped.
        RxUtil.dispose(mWithDrawDisposable);
        mWithDrawDisposable = mDataManager.withDraw(fromUid,toUid,groupId,id)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if(isViewAttached()){
                            // Only result 1 counts as success; any other value shows the failure
                            // text.
                            if(resultBean.result==1){
                                getMvpView().withDrawSuccess(position);
                                Timber.e("withDraw"+resultBean.message);
                            }else {
                                getMvpView().showMessage("撤销失败");
                                Timber.e("withDraw fail.");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getMvpView().showMessage("撤销失败");
                        Timber.e(throwable);
                        Timber.e("withDraw fail.");
                    }
                });
    }

    /**
     * The MD5 input is stuff, then protocol, then a fixed suffix. For example, user "123" with
     * protocol "60002" hashes "12360002" followed by the suffix.
     */
    private String buildV2Sign(String protocol, String stuff) {
        return MD5.getMD5ofStr(stuff+protocol+"zaldenixV2");
    }

    /**
     * Lazily swaps in a default LocationInfo so the senders can read its fields without a null
     * check.
     */
    private void checkLocal() {
        if (mLocalInfo == null) {
            mLocalInfo = new LocationInfo();
        }
    }

}
