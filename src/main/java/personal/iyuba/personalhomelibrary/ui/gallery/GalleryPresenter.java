/*
 * Sends a user action (like, view or share) for an item to the server through DataManager and
 * reports the outcome to the attached gallery view. Each public method chooses a flag and calls
 * doingHandle. doingHandle adds the current user id, runs the request through RxUtil's IO
 * scheduler transform and, if a view is still attached, passes the reply text to showMessage and
 * the flag to handler. detachView disposes the request before detaching.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class GalleryPresenter extends BasePresenter<GalleryMvpView> {
    private Disposable mDisposable;
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }


    // flag 1: 点赞
    public void agreeDoing(int dubId) {
        doingHandle(1, dubId);
    }

    // flag 4: 分享
    public void shareDoing(int dubId) {
        doingHandle(4, dubId);
    }

    // flag 3: 查看
    public void lookDoing(int dubId) {
        doingHandle(3, dubId);
    }

    public void doingHandle(int flag, int dubId) {
        int userId = PersonalManager.getInstance().getUserId();
        // mDisposable holds only the most recent request, and detachView disposes that one.
        mDisposable = mDataManager.doingHandle(userId, flag, dubId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                               @Override
                               public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                                   // The view may have detached while the request was running, so
                                   // each callback checks first.
                                   if (isViewAttached()) {
                                       getMvpView().showMessage(resultBean.agree);
                                       getMvpView().handler(flag);
                                   }

                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    // On failure handler is not called, so no bean is updated and
                                    // only the message is sent.
                                    getMvpView().showMessage("加载数据失败，请稍后再试!");
                                }
                            }
                        });
    }

}
