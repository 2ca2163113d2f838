/*
 * Loads a user's activity feed page by page and passes the results to a MyActionMvpView.
 * initDoings fetches page 1 for a fresh list, and loadMoreDoings fetches a later page to append.
 * Both use one shared Disposable, so starting either request cancels any fetch still running, and
 * detachView cancels it too. Around each request the swipe indicator and the endless-scroll flag
 * are toggled: endless scrolling is off while a request runs, and it comes back on after a
 * non-empty page or an error.
 */
package personal.zaldenix.personalhomelibrary.ui.my.doing;

import personal.iyuba.personalhomelibrary.ui.my.doing.MyActionMvpView;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;

import timber.log.Timber;

public class MyActionPresenter extends BasePresenter<MyActionMvpView> {

    /**
     * Holds the single pending feed request; each initDoings or loadMoreDoings call disposes it
     * before storing its own.
     */
    private Disposable mDisposable;
    /**
     * Comma-separated feed types sent unchanged with every request, for the first page and later
     * pages alike.
     */
    private String feeds = "doing,album,blog,profile,share,video";
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        // Cancels the pending fetch before the base class releases the view.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * Always asks for page 1; userId and username are handed back to the view with the results,
     * while myId and type only go into the request.
     */
    public void initDoings(final int userId, final int myId, final String username, String type) {

        // Disposing first means a refresh drops a load-more still in flight, so that late page is
        // never appended after the fresh list.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getNewDoings(userId, myId, 1, type, feeds)
                .compose(RxUtil.<List<DoingsNewInfo.DataBean>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // As the request starts, the swipe indicator is shown and endless
                        // scrolling is turned off, so scrolling cannot start a load-more that
                        // would cancel this fetch.
                        if (isViewAttached()) {
                            getMvpView().setSwipe(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<DoingsNewInfo.DataBean>>() {
                    @Override
                    public void accept(List<DoingsNewInfo.DataBean> doings) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            // An empty first page only shows a no-data message and leaves endless
                            // scrolling off, so no page 2 is requested.
                            if (doings.size() > 0) {
                                getMvpView().onInitDoingsLoaded(doings, userId, username);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                            // Unlike the empty case, a failure turns endless scrolling back on.
                            getMvpView().setRecyclerEndless(true);
                        }
                        Timber.e(throwable);
                        Timber.e("get doings failed or no data.");
                    }
                });

    }

    /**
     * pageNumber is chosen by the caller, sent in the request, and passed back unchanged to
     * onMoreDoingsLoaded.
     */
    public void loadMoreDoings(final int userId, final int myId, final int pageNumber, String type) {

        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getNewDoings(userId, myId, pageNumber, type, feeds)
                .compose(RxUtil.<List<DoingsNewInfo.DataBean>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<DoingsNewInfo.DataBean>>() {
                    @Override
                    public void accept(List<DoingsNewInfo.DataBean> doings) throws Exception {
                        if (isViewAttached()) {
                            // An empty page marks the end: a done message is shown and endless
                            // scrolling is set off, so no further pages are asked for. A non-empty
                            // page turns it back on for the next one.
                            if (doings.size() > 0) {
                                getMvpView().onMoreDoingsLoaded(doings, pageNumber);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("已加载全部数据!");
                                getMvpView().setRecyclerEndless(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });

    }

}
