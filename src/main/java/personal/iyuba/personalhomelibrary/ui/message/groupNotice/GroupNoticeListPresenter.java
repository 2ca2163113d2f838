/*
 * Builds multipart form requests for a paged notice list and for a reply to a user request, sends
 * them through DataManager via an RxUtil scheduler transformer, and reports results to the
 * attached view. Each call keeps its own Disposable and disposes the previous one first. A new
 * list load therefore cancels an in-flight list load but not an in-flight reply. Every callback
 * rechecks isViewAttached before touching the view.
 */
package personal.iyuba.personalhomelibrary.ui.message.groupNotice;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;

import timber.log.Timber;

/**
 * 群组通知列表
 */
public class GroupNoticeListPresenter extends BasePresenter<GroupNoticeListMVPView> {

    private final DataManager mDataManager;
    /**
     * Subscription for the latest notice-list load; replaced on each getMessageList call.
     */
    private Disposable mDisposable;
    /**
     * Subscription for the latest reply request, kept apart so that list reloads do not cancel it.
     */
    private Disposable mRequestDisposable;

    public GroupNoticeListPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Both subscriptions are dropped before the base detach runs, so a pending load or reply
        // is cut off together with the view.
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mRequestDisposable);
        super.detachView();
    }


    /**
     * 获取通知列表
     *
     * @param uid     id
     * @param pages   页数
     * @param pageNum pageNum
     */
    public void getMessageList(int uid, int pages, int pageNum) {
        // All three ints go out as decimal strings; for example, page 2 of 20 sends pages "2" and
        // pageNum "20".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("uid", String.valueOf(uid))
                .addFormDataPart("pages", String.valueOf(pages))
                .addFormDataPart("pageNum", String.valueOf(pageNum));
        RequestBody requestBody = builder.build();

        // When refresh and load-more overlap, only the last list request can reach the view.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getNoticeList(requestBody)
                .compose(RxUtil.applySingleIoSchedulerWith(disposable -> isViewAttached()))
                .subscribe(doingsNewInfo -> {
                            if (isViewAttached()) {
                                // An empty page is taken as the end of the list, so endless
                                // loading is switched off. A non-empty page leaves the endless
                                // state as it was.
                                if (doingsNewInfo.size() > 0) {
                                    getMvpView().getNoticeList(doingsNewInfo);
                                    getMvpView().setSwipeRefreshing(false);
                                } else {
                                    getMvpView().showMessage("没有更多数据!");
                                    getMvpView().setSwipeRefreshing(false);
                                    getMvpView().setEndless(false);
                                }
                            }
                        },
                        throwable -> {
                            Timber.e(throwable);
                            // On failure only the spinner is stopped and endless is left on, so a
                            // later scroll can try again.
                            if (isViewAttached()) {
                                getMvpView().showMessage("获取数据失败，请稍后再试!");
                                getMvpView().setSwipeRefreshing(false);
                            }
                        });
    }


    /**
     * 设置用户的请求
     */
    public void setUserRequest(int toUid, int fromUid, int groupid, String notice, final boolean isAgree) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("to_uid", String.valueOf(toUid))
                .addFormDataPart("from_uid", String.valueOf(fromUid))
                .addFormDataPart("groupid", String.valueOf(groupid))
                .addFormDataPart("validation", notice);
        RequestBody requestBody = builder.build();

        RxUtil.dispose(mRequestDisposable);
        mRequestDisposable = mDataManager.setUserRequest(requestBody)
                .compose(RxUtil.applySingleIoSchedulerWith(disposable -> isViewAttached()))
                .subscribe(isSuccess -> {
                    // A false result is ignored. The isAgree flag is not in the form body; it is
                    // captured here only to tell the view which answer succeeded.
                    if (isViewAttached() && isSuccess) {
                        getMvpView().setRequest(isAgree);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("获取数据失败，请稍后再试!");
                    }
                });
    }
}
