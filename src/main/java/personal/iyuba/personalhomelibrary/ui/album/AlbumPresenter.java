/*
 * Loads pages of a user's album photos and runs album operations through DataManager on an IO
 * scheduler, then reports to the attached AlbumMvpView. Each public operation calls handleAlbum
 * with a fixed handle code and blank values for the parameters it does not use. Both subscriptions
 * are kept so that a new request cancels the previous one of its kind and so that detachView can
 * dispose them. Callbacks check isViewAttached, so results that arrive after detaching are
 * dropped.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class AlbumPresenter extends BasePresenter<AlbumMvpView> {


    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * The current photo-list request; replaced on each getAlbumList call.
     */
    private Disposable mDisposable;
    /**
     * The current album operation; a new operation cancels one still in flight.
     */
    private Disposable mHandleDisposable;



    @Override
    public void detachView() {
        // Disposes before super.detachView, so no pending callback runs into a detached view.
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mHandleDisposable);
        super.detachView();
    }

    /**
     * The viewer's own id comes from PersonalManager and is sent along with the owner's id.
     */
    public void getAlbumList(int userId,int albumId, int page,int per_page,String device) {
        int myId = PersonalManager.getInstance().getUserId();
        // Disposes the earlier page request so only the latest one can deliver.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getAlbumPhotoList(userId, myId, albumId, page,per_page, device)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<AlbumBean>() {
                    @Override
                    public void accept(AlbumBean list) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            Timber.e(" 加载成功");
                            // An empty page after the first ends paging: it shows a message, turns
                            // off endless loading and does not deliver the list. An empty first
                            // page is still delivered to the view.
                            if (list.list.size() == 0 && page > 1) {
                                getMvpView().showMessage("已加载全部");
                                getMvpView().setRecyclerEndless(false);
                                return;
                            }
                            getMvpView().getAlbumList(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // On failure the refresh spinner is also stopped and an error message
                            // is shown; the endless state is left as it was.
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    public void deleteAlbum(int uid, int id,  int albumId) {
        // The wrappers pass handle codes 201 to 207; for example, deletePhoto sends 206 with picId
        // and empty password and title.
        handleAlbum(uid, id, albumId, 201, 0, "", "");
    }
    public void addAlbum(int uid, int id, int albumId,  String albumName) {
        handleAlbum(uid, id, albumId,202, 0, "", albumName);
    }
    public void movePhoto(int uid, int id, int albumId, int picId) {
        handleAlbum(uid, id, albumId, 203, picId, "", "");
    }

    public void addAlbumPassword(int uid, int id, int albumId, String password) {
        handleAlbum(uid, id, albumId, 204, 0, password, "");
    }

    public void changeAlbumTitle(int uid, int id,  int albumId, String title) {
        handleAlbum(uid, id, albumId, 205, 0, "", title);
    }

    public void deletePhoto(int uid, int id, int albumId, int picId) {
        handleAlbum(uid, id, albumId, 206, picId, "", "");
    }
    public void changeCover(int uid, int id, int picId) {
        handleAlbum(uid, id, 0, 207, picId, "", "");
    }

    /**
     * The result is a Boolean: true goes to handleAlbumSuccess and false to handleAlbumError, both
     * with the handle code, and a thrown error only shows a message.
     */
    private void handleAlbum(int uid, int id, int albumId, int handle,
                             int picId, String password, String title) {
        RxUtil.dispose(mHandleDisposable);
        mHandleDisposable = mDataManager.handleAlbum(uid, id, albumId, handle, picId,password, title)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isViewAttached()) {
                            if (isSuccess) {
                                getMvpView().handleAlbumSuccess(handle);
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
