/*
 * Loads pages of a video feed and deletes feed entries. Loads and deletes use separate
 * disposables, so one does not replace the other. Each new load replaces the previous load's
 * subscription, and each new delete replaces the previous delete's. Every callback checks
 * isViewAttached before touching the view. detachView passes both subscriptions to RxUtil.dispose
 * before the base class detaches.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;

import timber.log.Timber;

public class VideoListPresenter extends BasePresenter<VideoListMvpView> {

    private Disposable mDisposable;

    private Disposable mDeleteDisposable;

    private final DataManager mDataManager;

    public VideoListPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Both subscriptions are handed over before detaching, so neither keeps its callbacks live
        // past the view.
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mDeleteDisposable);
        super.detachView();
    }

    /**
     * Passes all arguments unchanged to DataManager.getVideoList. Paging is set by pageNum and
     * pageCount.
     */
    public void getList(int userId, int chooseId, String type, int pageNum, int pageCount) {
        // A second call, such as a refresh during a load, replaces the earlier subscription.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getVideoList(userId, chooseId, type, pageNum, pageCount)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<VideoData>>() {
                    @Override
                    public void accept(List<VideoData> list) throws Exception {
                        if (isViewAttached()) {
                            // The spinner is stopped on both the success and the error path.
                            getMvpView().setSwipeRefreshing(false);
                            // An empty page counts as the end of the data. The view gets the "all
                            // loaded" message and no list, so its current rows stay as they are.
                            // This also happens when the very first page is empty.
                            if (list.size() > 0) {
                                getMvpView().getVideoList(list);
                            } else {
                                getMvpView().showMessage("已加载全部");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * position is not sent to the server. It is only echoed to deleteSuccess, so it must still
     * point at the same row when the reply arrives.
     */
    public void deleteDoing(int userId, int feedId, int position) {
        RxUtil.dispose(mDeleteDisposable);
        mDeleteDisposable = mDataManager.deleteDoing(userId, feedId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDelete) throws Exception {
                        if (isViewAttached()) {
                            // false means the server answered without deleting, while a thrown
                            // error reaches the second consumer. Each case shows its own message.
                            if (isDelete) {
                                getMvpView().deleteSuccess(position);
                                getMvpView().showMessage("删除成功！");
                            } else {
                                getMvpView().showMessage("删除失败！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // A delete that fails with an error reuses the load-failure text.
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
