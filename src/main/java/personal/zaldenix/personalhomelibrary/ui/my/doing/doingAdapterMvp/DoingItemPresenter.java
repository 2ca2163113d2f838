/*
 * Runs the network actions for a single doing in the feed and reports the outcome to a
 * DoingItemImpl view. translate fetches a translation. The four public action methods all go
 * through doingHandle with a type code for the current user, and deleteDoing removes a doing by
 * its feed id. Actions and deletes keep separate Disposables, so a new action cancels a pending
 * action but never a pending delete, and the reverse. Each callback checks that the view is still
 * attached before touching it.
 */
package personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class DoingItemPresenter extends BasePresenter<DoingItemImpl> {

    /**
     * Pending agree, comment, click or share request; each new action disposes the previous one.
     */
    private Disposable mDisposable;
    /**
     * Pending delete request, tracked apart from actions.
     */
    private Disposable mDeleteDisposable;
    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * words and original go straight to the data layer; bean is only passed back with the result
     * to onTranslateSuccess.
     */
    public void translate(final DoingsNewInfo.DataBean bean, String words, String original) {

        mDataManager.getTranslate(words, original)
                .compose(RxUtil.<String>applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String transResult) throws Exception {
                        if (isViewAttached()) {
                            // An empty result string counts as a failure and shows the same
                            // message as an error.
                            if (!transResult.equals("")) {
                                getMvpView().onTranslateSuccess(bean, transResult);
                            } else {
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                });

    }

    /**
     * Type codes are 1 agree, 2 comment, 3 click and 4 share; doingHandle sends the code to the
     * server and hands it back to the view unchanged.
     */
    public void agreeDoing(DoingsNewInfo.DataBean bean, int feeddId) {
        doingHandle(bean, 1, feeddId);
    }

    public void commentDoing(DoingsNewInfo.DataBean bean, int feedId) {
        doingHandle(bean, 2, feedId);
    }

    public void clickDoing(DoingsNewInfo.DataBean bean, int feedId) {
        doingHandle(bean, 3, feedId);
    }

    public void shareDoing(DoingsNewInfo.DataBean bean, int feedId) {
        doingHandle(bean, 4, feedId);
    }

    private void doingHandle(final DoingsNewInfo.DataBean bean, final int flag, final int feedId) {

        // The acting user id is read from PersonalManager at call time rather than passed in,
        // unlike deleteDoing, which takes userId as an argument.
        int userId = PersonalManager.getInstance().getUserId();

        // Only the latest action is kept: tapping agree and then share quickly disposes the agree
        // request, so only the share reply reaches the view.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(userId, flag, feedId)
                .compose(RxUtil.<CnApiResponse.DoingHandle>applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                    @Override
                    public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                        if (isViewAttached()) {
                            // The flag returns with the reply, so a single view callback can tell
                            // a flag 1 agree reply from, for example, a flag 4 share reply.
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

    /**
     * position is the item's place in the list and is only used to tell the view what to remove;
     * the request itself uses userId and feedId.
     */
    public void deleteDoing(int userId, int feedId, final int position) {

        RxUtil.dispose(mDeleteDisposable);
        mDeleteDisposable = mDataManager.deleteDoing(userId, feedId)
                .compose(RxUtil.<Boolean>applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDelete) throws Exception {
                        if (isViewAttached()) {
                            // deleteSuccess is called only when the result is true; a false result
                            // shows a failure message and leaves the item in place.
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
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });

    }

}
