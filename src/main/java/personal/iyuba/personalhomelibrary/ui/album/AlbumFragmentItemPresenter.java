/*
 * Runs network actions for a single album row and reports the results to its attached view. Feed
 * actions and album handling each keep one Disposable and dispose any earlier request before
 * starting a new one, so only the latest request of each kind can reach the view. Translations go
 * into a CompositeDisposable, so several can run together. Each result is passed on only while a
 * view is attached, and detachView disposes all requests before detaching.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class AlbumFragmentItemPresenter extends BasePresenter<AlbumFragmentItemMvpView> {
    /**
     * Latest feed action request from doingHandle; each call replaces it.
     */
    private Disposable mDisposable;
    /**
     * Latest album handling request from handleAlbum; each call replaces it.
     */
    private Disposable mRelationDisposable;
    private final CompositeDisposable mTranslateDisposables = new CompositeDisposable();
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mRelationDisposable);
        mTranslateDisposables.clear();
        super.detachView();
    }

    /**
     * Sends flag 1 for the feed item. The same flag is handed back in the view's doingHandle
     * callback.
     */
    public void agreeDoing(Album bean, int feedId) {
        int flag = 1;
        doingHandle(bean, flag, feedId);
    }

    /**
     * Same as agreeDoing, but with flag 4.
     */
    public void shareDoing(Album bean, int feedId) {
        int flag = 4;
        doingHandle(bean, flag, feedId);
    }

    /**
     * Acts as the signed-in user taken from PersonalManager. Errors are logged and shown as a
     * generic load-failure message instead of reaching the view's doingHandle.
     */
    private void doingHandle(Album bean, int flag, int feedId) {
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
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("加载数据失败，请稍后再试!");
                                }
                            }
                        });
    }

    /**
     * The looking user is the signed-in user. Sends handle code 206 with an empty password and
     * album name. The row position passes through unchanged so handleAlbumSuccess can tell which
     * row it was.
     */
    public void deletePhoto(int userId, int albumId, int picId,int position) {
        int lookUid = PersonalManager.getInstance().getUserId();
        handleAlbum(userId, lookUid, albumId, 206, picId, "", "",position);
    }

    /**
     * A true result calls handleAlbumSuccess with the same handle and position, and a false result
     * calls handleAlbumError. A thrown error is logged and shown as a load-failure message.
     */
    private void handleAlbum(int userId, int lookUid, int albumId, int handle, int picId, String password, String albumName,int position) {
        RxUtil.dispose(mRelationDisposable);

        mRelationDisposable = mDataManager.handleAlbum(userId, lookUid, albumId, handle, picId, password, albumName)
                .compose(RxUtil.<Boolean>applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSuccess) throws Exception {
                                if (isViewAttached()) {
                                    if (isSuccess) {
                                        getMvpView().handleAlbumSuccess(handle,position);
                                    } else {
                                        getMvpView().handleAlbumError(handle);
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("加载数据失败，请稍后再试!");
                                }
                            }
                        });
    }
    /**
     * Adds each request to the composite without cancelling earlier ones. An empty result string
     * counts as a failure and shows the translate-failure message, as does any error.
     */
    public void translate(Album bean, String content, String type) {

        mTranslateDisposables.add(mDataManager.getTranslate(content, type)
                .compose(RxUtil.<String>applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String str) throws Exception {
                                   if (isViewAttached()) {
                                       if (!str.equals("")) {
                                           getMvpView().onTranslateSuccess(bean, str);
                                       } else {
                                           getMvpView().showMessage("翻译失败，请稍后再试!");
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("翻译失败，请稍后再试!");
                                }
                            }
                        }));
    }
}
