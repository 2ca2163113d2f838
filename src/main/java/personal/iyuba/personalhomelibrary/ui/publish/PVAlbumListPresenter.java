/*
 * Presenter that loads a user's photo or video albums and creates new ones through DataManager,
 * reporting back to a PVAlbumMvpView. Album creation goes through handleAlbum with a fixed handle
 * code, and the view uses that code to tell which action succeeded or failed. Listing and creating
 * share one Disposable, so starting either one cancels whichever request is still pending.
 * Callbacks run only while a view is attached.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;

import timber.log.Timber;

public class PVAlbumListPresenter extends BasePresenter<PVAlbumMvpView> {

    private Disposable mDisposable;
    /**
     * The shared DataManager instance, fetched once for each presenter.
     */
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the pending list or album request so it cannot call back after detach.
        RxUtil.dispose(mDisposable);
    }

    /**
     * 添加相册
     * @param uId 用户信息
     * @param userId 用户信息
     * @param albumname 相册名称
     */
    public void addAlbum(final int uId, int userId, String albumname) {
        // Handle 202 is the code the view reports as a new photo album; albumId, picId and
        // position are 0 and the password is empty, because a new album needs none of them.
        handleAlbum(uId, userId, 0, 202, 0, "", albumname, 0);
    }

    /**
     * 添加视频册
     * @param uId 用户信息
     * @param userId 用户信息
     * @param albumname 视频册名称
     */
    public void addAlbumVideo(int uId, int userId, String albumname) {
        // Same as addAlbum but with handle 302, which the view reports as a new video album.
        handleAlbum(uId, userId, 0, 302, 0, "", albumname, 0);
    }

    /**
     * 获取相册列表
     *
     * @param userId 用户id
     * @param type   "images" 或 "video"
     */
    public void getAlbumList(int userId, String type) {
        // Cancels a pending create or list request that shares this field.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getAlbumList(userId, type)
                .compose(RxUtil.<List<AlbumList>>applySingleIoScheduler())
                .subscribe(new Consumer<List<AlbumList>>() {
                    @Override
                    public void accept(List<AlbumList> albums) throws Exception {
                        if (isViewAttached()) {
                            // The spinner is stopped before the result is checked, so it clears
                            // for empty lists as well.
                            getMvpView().setSwipeRefreshing(false);
                            // An empty list only shows a message; the adapter keeps what it had
                            // and endless loading is left as it was.
                            if (albums.size() > 0) {
                                getMvpView().getList(albums);
                                // Endless loading is enabled only after a non-empty list has been
                                // shown.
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
                            // On failure the spinner is stopped and a message is shown, while the
                            // current list stays on screen.
                            getMvpView().showMessage("获取数据失败！");
                        }
                    }
                });
    }

    /**
     * 处理相册
     *
     * @param uid,     自己的用户信息
     * @param userId,  目标用户的信息
     * @param albumId, 相册id
     * @param handle,  相册/视频相册：添加 修改 删除
     */
    private void handleAlbum(final int uid, int userId, int albumId, final int handle, int picId, String password,
                             String albumName, final int position) {
        // Shares the list request's disposable, so an album operation cancels a list load still in
        // progress.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.handleAlbum(uid, userId, albumId, handle, picId, password, albumName)
                .compose(RxUtil.<Boolean>applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isViewAttached()) {
                            if (isSuccess) {
                                // Hands back the handle and position so the view can tell which
                                // operation succeeded and which row it concerned.
                                getMvpView().handleAlbumSuccess(handle, position);
                            } else {
                                // A false reply from the server counts as failure, while a thrown
                                // error goes to the generic message below.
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
