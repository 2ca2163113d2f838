/*
 * Builds signed multipart form requests for the message screen and runs them through DataManager
 * on the IO scheduler: one fetches a page of chat users, one sends a letter, and one performs a
 * feed action. All three share the single mDisposable, so starting any request disposes whichever
 * request this presenter started before it, and detachView disposes the last one. Each success
 * callback checks that the view is still attached before updating it. Failures are logged with
 * Timber and reported through the view's showMessage.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.ChatListBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class MessagePresenter extends BasePresenter<MessageMvpView>
{
    /**
     * The one in-flight request of this presenter. Every request method disposes it before
     * replacing it, so a new call cancels the previous one whatever its kind.
     */
    private Disposable mDisposable;
    private final DataManager mDataManager;

    public MessagePresenter()
    {
        // Shared DataManager singleton that performs all three network calls.
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView()
    {
        // Disposing before super.detachView stops the pending request, so its callbacks no longer
        // run against a view being detached.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * Requests page currentPage of the chat-user list for uId, 20 entries per page, and tells the
     * view the next page number on success.
     */
    public void getMessageList(int uId, int currentPage)
    {
        String protocol = "20001";
        // uId is both the from_uid field and the sign input, so the two stay consistent.
        String sign = buildV2Sign(protocol, String.valueOf(uId));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid", String.valueOf(uId))
                .addFormDataPart("pages", String.valueOf(currentPage))
                .addFormDataPart("pageNum", "20")
                .addFormDataPart("protocol", protocol)
                .addFormDataPart("platform", "android")
                .addFormDataPart("sign", sign)
                .addFormDataPart("format", "json");
        RequestBody requestBody = builder.build();

        RxUtil.dispose(mDisposable);
        // Only one request is tracked, so a refresh or next-page call started while another is
        // running cancels the earlier one.
        mDisposable = mDataManager.getChatUser(requestBody)
                .compose(RxUtil.<List<ChatListBean.MessageUser>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<List<ChatListBean.MessageUser>>() {
                    @Override
                    public void accept(List<ChatListBean.MessageUser> letters) throws Exception {
                        if (isViewAttached()) {
                            // A non-empty page is passed on with the next page number, e.g. page 1
                            // yields currentPage + 1 = 2. Endless loading stays off here and on
                            // the empty branch, so an empty page ends paging with a no-more-data
                            // message.
                            if (letters.size()>0) {
                                getMvpView().onMoreLoaded(letters, currentPage + 1);
                                getMvpView().setRecyclerEndless(false);
                                getMvpView().setSwipeRefreshing(false);
                            } else {
                                getMvpView().setSwipeRefreshing(false);
                                getMvpView().showMessage("没有更多数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached())
                        {
                            getMvpView().setSwipeRefreshing(false);
                            // Unlike the success paths, a failure turns endless loading back on
                            // after the spinner stops.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });

    }

    /**
     * Shares a message of type 8 with topic fields: no file, empty title, description and
     * location, and coordinates "0". topicId and topicType are passed in the private method's
     * order (id first), pic goes to topic_idpic and author to url.
     */
    public void sendMessageLetter(int toGroupId, int friendId, String message, String flag, String pic, String topicType, String topicId, String author) {
        sendMessageLetter(toGroupId,friendId,8, message, "",topicId,topicType,"","",pic,"0","0","",flag,author);
    }

    private void sendMessageLetter(int toGroupId, int friendId, int type, String message, String filePath, String topicId, String topicType, String title, String desc,String pic, String longitude, String latitude, String location, String flag, String author)
    {
        // Nothing is sent and the view gets no callback when the user id is 0.
        if (PersonalManager.getInstance().getUserId() == 0)
        {
            return;
        }
        // A group id of 0 becomes an empty to_groupid field rather than "0".
        String GroupId = "";
        if (toGroupId != 0) {
            GroupId = String.valueOf(toGroupId);
        }
        String toUid = "";
        // flag must be non-null. With "special" the to_uid field is sent empty; otherwise it
        // carries friendId.
        if (!flag.equals("special")){
            toUid = String.valueOf(friendId);
        }
        String protocol = "60002";
        String sign = buildV2Sign(protocol, String.valueOf(PersonalManager.getInstance().getUserId()));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("from_uid", String.valueOf(PersonalManager.getInstance().getUserId()))
                .addFormDataPart("to_uid", toUid)
                .addFormDataPart("to_groupid", GroupId)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("msg", message)
                .addFormDataPart("protocol", protocol)
                .addFormDataPart("platform", "android")
                .addFormDataPart("sign", sign)
                .addFormDataPart("topic_id", topicId)
                .addFormDataPart("topic_idindex", "0")
                .addFormDataPart("topic_idtype", topicType)
                .addFormDataPart("topic_idtitle", title)
                .addFormDataPart("topic_iddesc", desc)
                .addFormDataPart("topic_idpic", pic)
                .addFormDataPart("longitude", longitude)
                .addFormDataPart("latitude", latitude)
                .addFormDataPart("location", location)
                .addFormDataPart("format", "json")
                .addFormDataPart("url",author)
                .addFormDataPart("flag",flag);
        // filePath must be non-null. A non-empty path adds a binary "file" part whose filename
        // header is the path passed through EnDecodeUtils.encode; the public overload always
        // passes "", so it never adds this part.
        if (!filePath.isEmpty())
        {
            File file = new File(filePath);
            String path = EnDecodeUtils.encode(filePath);
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + path + "\""),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        RequestBody requestBody = builder.build();

        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.sendMessage(requestBody)
                .compose(RxUtil.<Integer>applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer pair) throws Exception {
                        if (isViewAttached()) {
                            // The emitted Integer works as a result code: non-zero reports success
                            // together with topicId, and zero shows the share-failed message.
                            if (pair != 0) {
                                getMvpView().onSendMessageLetterSuccess(pair,topicId);
                            } else {
                                getMvpView().showMessage("分享失败！");
                                Timber.e("send message letter fail.");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getMvpView().showMessage("分享失败！");
                        Timber.e(throwable);
                        Timber.e("send message letter fail.");
                    }
                });


    }

    // sign = MD5(stuff + protocol + key)
    private String buildV2Sign(String protocol, String stuff)
    {
        String key = "YOUR_SIGN_KEY";
        // Example: user id 123 with protocol "60002" hashes the string "12360002" followed by the
        // key, with no separators between the parts.
        return MD5.getMD5ofStr(stuff + protocol + key);
    }

    /**
     * Runs the feed action flag on feedId as the current user. flag is handed back with the result
     * so the view can tell which action finished.
     */
    public void doingHandle(final int flag, int feedId) {

        int userId = PersonalManager.getInstance().getUserId();

        RxUtil.dispose(mDisposable);
        // This also replaces mDisposable, so it cancels any pending list load or message send from
        // this presenter.
        mDisposable = mDataManager.doingHandle(userId,flag, feedId)
                .compose(RxUtil.<CnApiResponse.DoingHandle>applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                    @Override
                    public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().doingHandle(resultBean, flag);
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
}
