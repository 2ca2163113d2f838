/*
 * Runs the network calls behind one photo row: liking a feed item and deleting a picture, each
 * through DataManager on an IO scheduler. Results reach the PictureListItemMvpView only while it
 * is still attached. Errors are logged and reported to the view as a generic message. Both calls
 * share mDisposable, so starting one disposes any request still pending from the other.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class PictureListItemPresenter extends BasePresenter<PictureListItemMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;
    private Disposable mRelationDisposable;


    @Override
    public void detachView() {
        /*停止RxJava*/
        RxUtil.dispose(mDisposable);
        // Disposing before detaching stops a pending request from delivering its result once the
        // view is gone.
        super.detachView();
    }

    public void agreeDoing(final Album bean, int feedId) {
        // Flag 1 is the like action. doingHandle hands the flag back to the view so it knows which
        // action the result belongs to.
        int flag = 1;
        doingHandle(bean, flag, feedId);
    }

    private void doingHandle(final Album bean, final int flag, int feedId) {
        // The acting user is read when the request is made, not when the row was bound.
        int userId = PersonalManager.getInstance().getUserId();
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(userId, flag, feedId)
                .compose(RxUtil.<CnApiResponse.DoingHandle>applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                    @Override
                    public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().doingHandle(bean, resultBean, flag);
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

    public void deletePhoto(int userId, int albumId, int picId, int position) {
        int lookUid = PersonalManager.getInstance().getUserId();
        // The album owner's id comes from the row and the acting user's id comes from
        // PersonalManager. A picture deletion sends an empty password and album name.
        handleAlbum(userId, lookUid, albumId, 206, picId, "", "", position);
    }

    private void handleAlbum(int userId, int lookUid, int albumId, final int handle, int picId, String password, String albumName, final int position) {
        RxUtil.dispose(mDisposable);
        // A false result is reported as an error carrying the same handle code. Only the success
        // callback receives the row position.
        mDisposable = mDataManager.handleAlbum(userId, lookUid, albumId, handle, picId, password, albumName)
                .compose(RxUtil.<Boolean>applySingleIoScheduler())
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
