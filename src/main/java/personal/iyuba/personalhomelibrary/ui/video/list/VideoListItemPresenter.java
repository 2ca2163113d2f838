/*
 * Sends feed actions (like, comment, click, share) for one video item as the current user. The
 * four public methods differ only in the flag they pass to doingHandle. doingHandle calls the data
 * layer and hands the reply, along with the same item and flag, to the view if it is still
 * attached.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class VideoListItemPresenter extends BasePresenter<VideoListItemImpl> {

    /**
     * Shared by all four actions. The previous subscription is passed to RxUtil.dispose before
     * each new one is stored here.
     */
    private Disposable mDisposable;

    private final DataManager mDataManager;

    public VideoListItemPresenter() {
        mDataManager = DataManager.getInstance();
    }

    public void agreeDoing(VideoData bean, int feedId) {
        int flag = 1;
        doingHandle(bean, flag, feedId);
    }

    public void commentDoing(VideoData bean, int feedId) {
        int flag = 2;
        doingHandle(bean, flag, feedId);
    }

    public void clickDoing(VideoData bean, int feedId) {
        int flag = 3;
        doingHandle(bean, flag, feedId);
    }

    public void shareDoing(VideoData bean, int feedId) {
        int flag = 4;
        doingHandle(bean, flag, feedId);
    }

    /*
     * 动态（朋友圈）操作
     * flag === 1 赞
     * flag === 2 评论
     * flag === 3 点击
     * flag === 4 转发
     * */
    private void doingHandle(VideoData bean, int flag, int feedId) {
        // Read when the action fires, so it reflects whoever is logged in at that moment.
        int userId = PersonalManager.getInstance().getUserId();
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.doingHandle(userId, flag, feedId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<CnApiResponse.DoingHandle>() {
                    @Override
                    public void accept(CnApiResponse.DoingHandle resultBean) throws Exception {
                        if (isViewAttached()) {
                            // The flag is passed back so the view can tell which action this reply
                            // belongs to.
                            getMvpView().doingHandle(bean, resultBean, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The item and flag are not passed on this path, so the view only learns
                        // that some action failed.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
