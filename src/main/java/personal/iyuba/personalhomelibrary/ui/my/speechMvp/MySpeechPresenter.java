/*
 * Loads a user's speech list page by page from DataManager and reports each outcome to an attached
 * MySpeechMvpView, and separately asks for a credit award for a share. getLatest is loadMore fixed
 * to page 1 in refresh mode. Each new list request disposes the previous one held in the same
 * field, so only the newest load delivers results. Every callback checks isViewAttached first, and
 * detachView disposes both pending requests.
 */
package personal.iyuba.personalhomelibrary.ui.my.speechMvp;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.UpdateScoreInfo;
import personal.zaldenix.personalhomelibrary.data.remote.VoaResponse;

import timber.log.Timber;

public class MySpeechPresenter extends BasePresenter<MySpeechMvpView>
{
    private final DataManager mDataManager;
    /**
     * The list request in flight; loadMore disposes it before starting another, so a slower older
     * page cannot land after a newer one.
     */
    private Disposable mDisposable;
    /**
     * Kept apart from mDisposable so that a list reload never cancels a pending credit request,
     * and the reverse.
     */
    private Disposable mCreditDisposable;

    public MySpeechPresenter()
    {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView()
    {
        super.detachView();
        // Cancels both pending requests so neither keeps running after the view is gone.
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mCreditDisposable);
    }

    public void getLatest(String appName, int pageCounts, String appId, int uid, int main)
    {
        // A refresh always restarts at page 1 with isRefresh set, which routes the result to
        // onLatestLoaded instead of appending.
        loadMore(appName, 1, pageCounts, appId, uid, main, true);
    }

    public void loadMore(final String appName, final int pageNumber, final int pageCounts,
                         String appId, int uid, int main, final boolean isRefresh)
    {
        // Drops any earlier list request, whether it was a refresh or a load-more, before this one
        // is subscribed.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getSpeechList(
                appName, pageNumber, pageCounts, appId, uid, main)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(Disposable disposable)
                            throws Exception
                    {
                        // Runs when the request is subscribed: it shows the spinner and turns
                        // endless scrolling off, so reaching the bottom cannot fire a second load
                        // while this one is pending.
                        if (isViewAttached())
                        {
                            getMvpView().setSwipe(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<VoaResponse.SpeechBean>()
                {
                    @Override
                    public void accept(VoaResponse.SpeechBean bean)
                            throws Exception
                    {
                        if (isViewAttached())
                        {
                            getMvpView().setSwipe(false);
                            // A null response, null data or an empty list all fall through to the
                            // empty branch below.
                            if (bean != null && bean.data != null && bean.data.size() > 0)
                            {
                                if (isRefresh)
                                {
                                    // 刷新
                                    getMvpView().onLatestLoaded(bean.data, bean.NextPage);
                                    // Re-enables endless scrolling after a successful refresh so
                                    // the next page can be requested.
                                    getMvpView().setRecyclerEndless(true);
                                }
                                else
                                {
                                    // 加载更多
                                    if (bean.data.size() < pageCounts)
                                    {
                                        // A short page means the list is exhausted; for example,
                                        // pageCounts 20 with 7 items returned appends those 7,
                                        // passes 1 as the next index instead of bean.NextPage, and
                                        // stops endless loading.
                                        getMvpView().onMoreLoaded(bean.data, 1);
                                        getMvpView().setRecyclerEndless(false);
                                        getMvpView().showMessage("评论加载完毕!");
                                    }
                                    else
                                    {
                                        // A full page means more may follow, so the server's
                                        // NextPage is passed on and endless loading stays on.
                                        getMvpView().onMoreLoaded(bean.data, bean.NextPage);
                                        getMvpView().setRecyclerEndless(true);
                                    }
                                }
                            }
                            else
                            {
                                // An empty first page shows no message, but an empty later page
                                // tells the user that everything is loaded; endless loading is
                                // switched off in both cases.
                                if (pageNumber != 1)
                                {
                                    getMvpView().showMessage("全部数据加载完毕!");
                                }
                                getMvpView().setRecyclerEndless(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception
                    {
                        // The error is logged even when the view has already been detached.
                        Timber.e(throwable);
                        if (isViewAttached())
                        {
                            getMvpView().setSwipe(false);
                            // Endless scrolling is turned back on after a failure so that
                            // scrolling to the bottom retries the load.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("加载失败");
                        }
                    }
                });
    }

    public void addCredit(int uid, int voaId, int srId)
    {
        // A new credit request replaces any credit request still pending.
        RxUtil.dispose(mCreditDisposable);

        mCreditDisposable = mDataManager.addCredit(uid, voaId, srId)
                .compose(RxUtil.<UpdateScoreInfo>applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>()
                {
                    @Override
                    public void accept(UpdateScoreInfo info)
                            throws Exception
                    {
                        if (isViewAttached())
                        {
                            // Passes the change in credit and the new total taken from the server
                            // reply.
                            getMvpView().onShareCreditAdded(info.creditChange, info.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception
                    {
                        // A credit failure is only logged; the view is not told about it.
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }

}
