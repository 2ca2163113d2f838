/*
 * Sends a repost or reply, performs a feed action for the signed-in user, and translates text,
 * each through DataManager as an RxJava Single run on the I/O scheduler and delivered back to the
 * attached PublishRepeatMvpView. sendRepeat and doingHandle share one Disposable slot, so starting
 * either cancels whichever of the two is still pending, while translate subscribes on its own.
 * Every callback checks isViewAttached first, so results arriving after detachView are dropped.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class PublishRepeatPresenter extends BasePresenter<PublishRepeatMvpView> {

    private final DataManager mDataManager;

    /**
     * Holds the one in-flight sendRepeat or doingHandle request; it is replaced on each such call
     * and disposed in detachView.
     */
    private Disposable mDisposable;

    public PublishRepeatPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing the pending request here stops its callbacks from running for a view that is
        // gone.
        RxUtil.dispose(mDisposable);
    }

    public void sendRepeat(int uid, String userName, String idType, String artId, String title, String reply, String image) {
        // Cancels any earlier request held in the slot before starting this one, so only the
        // latest result reaches the view.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.sendRepeat(uid, userName, idType, artId, title, reply, image)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(pair -> {
                    if (isViewAttached()) {
                        getMvpView().sendSuccess(pair.message);
                    }
                }, e -> {
                    Timber.e(e);
                    if (isViewAttached()) {
                        getMvpView().showMessage("发布失败！");
                    }
                });
    }

    public void doingHandle(int flag, int feedId) {
        // The user id comes from the account manager rather than the caller, and flag is handed
        // back with the result so the view can tell which action finished.
        int userId = PersonalManager.getInstance().getUserId();
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(userId, flag, feedId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(resultBean -> {
                    if (isViewAttached()) {
                        getMvpView().doingHandle(resultBean, flag);
                    }
                }, e -> {
                    Timber.e(e);
                    if (isViewAttached()) {
                        getMvpView().showMessage("加载数据失败，请稍后再试!");
                    }
                });
    }

    public void translate(String content, String type) {
        mDataManager.getTranslate(content, type)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(str -> {
                    if (isViewAttached()) {
                        // An empty string from the translation call is treated as failure and gets
                        // the same message as an error.
                        if (!str.equals("")) {
                            getMvpView().onTranslateSuccess(str);
                        }else {
                            getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                }, e -> {
                    Timber.e(e);
                    if (isViewAttached()) {
                        getMvpView().showMessage("翻译失败，请稍后再试!");
                    }
                });
    }
}
