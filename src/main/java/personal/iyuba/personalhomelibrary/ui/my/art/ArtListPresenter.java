/*
 * Fetches one page of items from DataManager and reports it to ArtListMVPView. The presenter holds
 * only one request at a time: each getLatest call disposes the previous subscription before
 * starting a new one, and detachView disposes it as well. The spinner is turned on through the
 * consumer handed to the transformer and turned off on success or error. An empty page is reported
 * as a message, so getArtList is never given an empty list.
 */
package personal.iyuba.personalhomelibrary.ui.my.art;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;

import timber.log.Timber;

/**
 * 资讯
 */
public class ArtListPresenter extends BasePresenter<ArtListMVPView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    /**
     * constructors
     */
    public ArtListPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void getLatest(String type, int pages, int pageNum) {
        // Disposing the earlier request first means a slower, older page cannot arrive after a
        // newer one and be added to the list.
        RxUtil.dispose(mDisposable);//获取最新
        mDisposable = mDataManager.getCategoryData(type, pages, pageNum)
                .compose(RxUtil.<List<HeadlineCategory>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The view may already be detached when this runs, so each callback checks
                        // before touching it.
                        if (isViewAttached()) {
                            getMvpView().setSwipe(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<HeadlineCategory>>() {
                    @Override
                    public void accept(List<HeadlineCategory> headlines) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            if (headlines.size() > 0) {
                                // The requested page value is passed back unchanged, so the view
                                // can tell a first page from a later one.
                                getMvpView().getArtList(headlines, pages);
                            } else {
                                getMvpView().showMessage("没有更多了");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged even when no view is attached, and only a
                        // still-attached view is told about them.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipe(false);
                            getMvpView().showMessage("加载失败了");
                        }

                    }
                });

    }
}
