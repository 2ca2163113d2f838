/*
 * Loads pages of a user's comments and adds credits, reporting to MyCommentMVPView. getLatest is
 * loadMore fixed to page 1 in refresh mode. loadMore turns each response into onLatestLoaded or
 * onMoreLoaded plus toggles of the swipe spinner and the endless-scroll flag. Each of the two
 * request kinds keeps its own Disposable, which a new call of the same kind hands to
 * RxUtil.dispose before starting; detachView does the same for both.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.UpdateScoreInfo;
import personal.zaldenix.personalhomelibrary.data.remote.DaxueResponse;

import timber.log.Timber;

public class MyCommentPresenter extends BasePresenter<MyCommentMVPView> {

    private Disposable mDisposable;
    private Disposable mCreditDisposable;
    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Releases both stored subscriptions alongside the base-class detach.
     */
    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mCreditDisposable);
    }

    public void getLatest(String company, int pageCounts, String flag, int uid, int selflg) {
        loadMore(company, 1, pageCounts, flag, uid, selflg, true);
    }

    /**
     * isRefresh picks which view callback receives the data. pageCounts is sent to the server and
     * is also the full-page size used to detect the last page.
     */
    public void loadMore(final String company, final int pageNumber, final int pageCounts, String flag, int uid, int selflg, final boolean isRefresh) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getCommentsList(company, pageNumber, pageCounts, flag, uid, selflg)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipe(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<DaxueResponse.CommentsBean>() {
                    @Override
                    public void accept(DaxueResponse.CommentsBean bean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            // A null bean, a null list and an empty list all count as no data.
                            if ((bean != null) && (bean.data != null) && (bean.data.size() > 0)) {
                                if (isRefresh) {
                                    getMvpView().onLatestLoaded(bean.data, bean.NextPage);
                                    getMvpView().setRecyclerEndless(true);
                                } else {
                                    // A short page is treated as the last one. With pageCounts 20
                                    // and 12 items returned, the items go to onMoreLoaded with
                                    // next page 1 instead of bean.NextPage, endless loading stays
                                    // off and a done message is shown. A full page of 20 passes
                                    // bean.NextPage on and keeps endless loading on.
                                    if (bean.data.size() < pageCounts) {
                                        getMvpView().onMoreLoaded(bean.data, 1);
                                        getMvpView().setRecyclerEndless(false);
                                        getMvpView().showMessage("评论加载完毕!");
                                    } else {
                                        getMvpView().onMoreLoaded(bean.data, bean.NextPage);
                                        getMvpView().setRecyclerEndless(true);
                                    }
                                }
                            } else {
                                // With no data, the end-of-data message appears only for later
                                // pages, so an empty first page stays silent.
                                if (pageNumber != 1) {
                                    getMvpView().showMessage("全部数据加载完毕!");
                                }
                                getMvpView().setRecyclerEndless(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e("fuck" + throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            // On error, endless loading is turned back on so the view can request
                            // the same page again.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("加载失败");
                        }
                    }
                });
    }

    /**
     * Forwards creditChange and totalCredit to the view. On failure the error is only logged, and
     * the view gets no message.
     */
    public void addCredit(int type, int uid, int id){
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(type, uid, id)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo updateScoreInfo) throws Exception {
                        if (isViewAttached()){
                            getMvpView().onShareCreditAdded(updateScoreInfo.creditChange, updateScoreInfo.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }
}
