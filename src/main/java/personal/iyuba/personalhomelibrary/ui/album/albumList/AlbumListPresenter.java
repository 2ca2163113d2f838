/*
 * Loads album lists and sends album edits through DataManager, running each on an IO scheduler via
 * RxUtil and delivering results to the attached view. All requests share mDisposable, so starting
 * any request disposes the previous one, and detachView disposes the last. Each callback checks
 * isViewAttached before touching the view. The public edit methods only fill handleAlbum's
 * parameters with an operation code and default values.
 */
package personal.iyuba.personalhomelibrary.ui.album.albumList;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;

import timber.log.Timber;

public class AlbumListPresenter extends BasePresenter<AlbumListMvpView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    public AlbumListPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    /**
     * On an empty result, the spinner stops and a message shows, but the adapter keeps its
     * previous list. On a non-empty result, the list is replaced and endless scrolling is switched
     * on.
     */
    public void getAlbumList(int uid, String type) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getAlbumList(uid, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<AlbumList>>() {
                    @Override
                    public void accept(List<AlbumList> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            if (pair.size() > 0) {
                                getMvpView().getList(pair);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().showMessage("获取数据失败！");
                        }
                    }
                });
    }

    /**
     * Only delete passes a real position; the other methods pass 0, since only the delete success
     * path uses it. The codes 201, 202 and 302 must stay in step with the activity's
     * handleAlbumSuccess switch.
     */
    public void deleteAlbum(int userId, int lookUid, int albumId, int position) {
        handleAlbum(userId, lookUid, albumId, 201, 0, "", "", position);
    }

    public void addAlbum(int userId, int lookUid, String albumName) {
        handleAlbum(userId, lookUid, 0, 202, 0, "", albumName, 0);
    }

    public void addAlbumVideo(int userId, int lookUid, String albumName) {
        handleAlbum(userId, lookUid, 0, 302, 0, "", albumName, 0);
    }

    public void movePhoto(int userId, int lookUid, int albumId, int picId) {
        handleAlbum(userId, lookUid, albumId, 203, picId, "", "", 0);
    }

    public void addAlbumPassword(int userId, int lookUid, int albumId, String password) {
        handleAlbum(userId, lookUid, albumId, 204, 0, password, "", 0);
    }

    public void changeAlbumTitle(int userId, int lookUid, int albumId, String albumName) {
        handleAlbum(userId, lookUid, albumId, 205, 0, "", albumName, 0);
    }

    public void deletePhoto(int userId, int lookUid, int albumId, int picId) {
        handleAlbum(userId, lookUid, albumId, 206, picId, "", "", 0);
    }

    /**
     * The handle code goes to DataManager and comes back to the view unchanged. A false result
     * reports an error carrying that code. A thrown error is logged and shows a generic toast,
     * without calling handleAlbumError.
     */
    private void handleAlbum(int userId, int lookUid, int albumId, int handle, int picId,
                             String password, String albumName, int position) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.handleAlbum(userId, lookUid, albumId, handle, picId, password, albumName)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isViewAttached()) {
                            if (isSuccess) {
                                getMvpView().handleAlbumSuccess(handle, position);
                            } else {
                                getMvpView().handleAlbumError(handle);
                            }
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
