/*
 * Loads reply data from the shared DataManager and routes each result to the attached view.
 * getReplyList fetches plain reply beans. getReplyListPic fetches a comment list holding either
 * comment or agree entries and picks the view callback from the type string and page number. Both
 * paths share one Disposable, so starting any load cancels whichever load was still running, and
 * detachView cancels it as well. Page 1 goes to the first-page callbacks and later pages to the
 * load-more ones.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import android.text.TextUtils;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.DoingCommentList;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;

import timber.log.Timber;

public class ReplyFPresenter extends BasePresenter<ReplyFMvpView> {
    private final DataManager mDataManager;

    /**
     * One subscription slot for every load kind, so only the newest request can deliver results.
     */
    private Disposable mDisposable;

    public ReplyFPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing after detaching stops an in-flight request from reaching the view.
        RxUtil.dispose(mDisposable);
    }

    public void getReplyList(String doId, final int pageNum, String feedId) {
        // Disposes the previous load before starting this one, including a running getReplyListPic
        // load.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getReplyList(doId, pageNum, feedId)
                .compose(RxUtil.<List<ReplyListInfo.ReplyBean>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isViewAttached()) {

                        }
                    }
                }))
                .subscribe(new Consumer<List<ReplyListInfo.ReplyBean>>() {
                    @Override
                    public void accept(List<ReplyListInfo.ReplyBean> bean) throws Exception {
                        if (isViewAttached()) {
                            // For a null or empty list on page 1, no callback runs here. On a
                            // later page a non-null empty list shows the all-loaded message; for
                            // example, page 3 returning [] gives the message.
                            if (bean != null && bean.size() > 0) {
                                if (pageNum == 1) {
                                    getMvpView().onSuccess(bean);
                                } else {
                                    getMvpView().onMoreLoaded(bean);
                                }
                            } else {
                                if (bean != null && pageNum > 1)
                                    getMvpView().showMessage("全部数据加载完毕!");
                            }
                        } else {
                            getMvpView().showMessage("全部数据加载完毕!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载失败");
                            getMvpView().setRefreshing(false);
                        }
                    }
                });
    }

    public void getAgreeList(String uId, String id, String idType, String feedId) {
        // Agree data is always requested as page 1 with type "agree".
        getReplyListPic(uId, id, idType, 1, feedId, "agree");
    }

    public void getReplyListPic(String uId, String id, String idType, int pageNum, String feedId) {
        // This overload fixes the type to "comment", so results go to the comment callbacks.
        getReplyListPic(uId, id, idType, pageNum, feedId, "comment");
    }

    public void getReplyListPic(String uId, String id, String idType, final int pageNum, String feedId, final String type) {
        // Empty ids become 0, and numeric ones are parsed; for example, "" gives 0 and "42" gives
        // 42. A non-numeric id makes parseInt throw before the running load is disposed.
        int uid, did;
        if (!TextUtils.isEmpty(uId))
            uid = Integer.parseInt(uId);
        else
            uid = 0;

        if (!TextUtils.isEmpty(id))
            did = Integer.parseInt(id);
        else
            did = 0;

        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getReplyList(uid, did, idType, pageNum, feedId)
                .compose(RxUtil.<DoingCommentList>applySingleIoScheduler())
                .subscribe(new Consumer<DoingCommentList>() {
                    @Override
                    public void accept(DoingCommentList bean) throws Exception {
                        if (isViewAttached()) {
                            // Any type other than "comment" takes the agree branch.
                            if (type.equals("comment")) {
                                if (bean != null && bean.doingCommentList != null && bean.doingCommentList.size() > 0) {
                                    if (pageNum == 1) {
                                        getMvpView().onSuccessPic(bean.doingCommentList);
                                    } else {
                                        getMvpView().onMoreLoadedPic(bean.doingCommentList);
                                    }
                                } else {
                                    // An empty comment result shows a done message and stops the
                                    // spinner on any page, page 1 included.
                                    getMvpView().showMessage("数据加载完毕!");
                                    getMvpView().setRefreshing(false);
                                }
                            } else {
                                if (bean != null && bean.doingAgreeList != null && bean.doingAgreeList.size() > 0) {
                                    // Both page branches call onSuccessAgreeList, which the
                                    // fragment uses to replace the agree adapter's data.
                                    if (pageNum == 1) {
                                        getMvpView().onSuccessAgreeList(bean.doingAgreeList);
                                    } else {
                                        getMvpView().onSuccessAgreeList(bean.doingAgreeList);
                                    }
                                } else {
                                    getMvpView().showMessage("数据加载完毕!");
                                    getMvpView().setRefreshing(false);
                                }
                            }
                        } else {
                            getMvpView().showMessage("全部数据加载完毕!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        // The error is always logged, but the message and spinner stop happen only
                        // while a view is attached.
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载失败");
                            getMvpView().setRefreshing(false);
                        }
                    }
                });
    }

}
