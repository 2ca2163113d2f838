/*
 * Runs a grid cell's delete and agree requests through RxUtil's single IO scheduler and reports
 * the results to the attached cell view. Each kind of request keeps its own Disposable, and
 * RxUtil.dispose is called on the previous one before a new request of that kind starts.
 * detachView disposes both before detaching. Every callback checks isViewAttached, so replies
 * arriving after detach are dropped.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class VideoHomeItemPresenter extends BasePresenter<VideoHomeItemMvpView> {
    private final DataManager mDataManager;
    private Disposable mDisposable;
    private Disposable mRelationDisposable;

    public VideoHomeItemPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        RxUtil.dispose(mRelationDisposable);
        super.detachView();
    }

    /**
     * The position is passed through untouched to deleteSuccess. A false reply shows a failure
     * message, and an error is logged and shown as a generic message.
     */
    public void deleteDoing(int uid, int feedId, int position) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.deleteDoing(uid, feedId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (isViewAttached()) {
                            if (b) {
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

    public void agreeDoing(VideoData bean, int feedId) {
        // 1 = agree action
        int flag = 1;
        doingHandle(bean, flag, feedId);
    }

    /**
     * The user id is read when the request starts. The bean is handed back with the reply so the
     * view can match it against what it shows.
     */
    private void doingHandle(VideoData bean, int flag, int feedId) {
        int uid = PersonalManager.getInstance().getUserId();
        // Disposing the earlier agree request means only the latest one reports back.
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.doingHandle(uid, flag, feedId)
                .compose(RxUtil.applySingleIoScheduler())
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
}
