/*
 * Looks up groups matching a keyword through DataManager and moves SearchGroupMvpView through its
 * loading, result and error states. Each search cancels the previous one through a single
 * Disposable, which detachView also disposes. When the request subscribes, the view enters its
 * loading state. On success it either receives the list or is told nothing was found, and on error
 * it gets a failure message.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;

import timber.log.Timber;

public class SearchGroupPresenter extends BasePresenter<SearchGroupMvpView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    public SearchGroupPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void getSearchUserResult( String content){
        // Only one search runs at a time; a new query cancels the pending one so an older result
        // cannot overwrite a newer one.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getGroupList(content)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on subscribe: shows the wait dialog, turns off endless loading,
                        // hides the list and shows the hint until results arrive.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setRecyclerVisible(false);
                            getMvpView().setHint(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<GroupTitle>>() {
                    @Override
                    public void accept(List<GroupTitle> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // With at least one group the hint is swapped for the list and endless
                            // loading is enabled; with zero groups only a no-results message
                            // shows, leaving the list hidden and the hint visible.
                            if (items.size() > 0) {
                                getMvpView().setHint(false);
                                getMvpView().setRecyclerVisible(true);
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onSearchDataLoaded(items);
                            } else {
                                getMvpView().showMessage("查无结果!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // On error the dialog closes and endless loading stays off; list and
                            // hint keep the state set at subscribe.
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().showMessage("查找失败，请稍后重试");
                        }
                    }
                });
    }
}
