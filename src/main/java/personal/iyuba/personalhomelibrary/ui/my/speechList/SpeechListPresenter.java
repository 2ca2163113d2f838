/*
 * Runs the two network calls a speech list row needs: voting for an item and fetching title data
 * for a share, both through the shared DataManager. Each call is composed with RxUtil's single IO
 * scheduler transformer and reports back to the attached view. Results that arrive after the view
 * detaches are dropped, and errors are logged with Timber before a toast is shown.
 */
package personal.iyuba.personalhomelibrary.ui.my.speechList;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff.SpeechListBean;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

import timber.log.Timber;

public class SpeechListPresenter extends BasePresenter<SpeechListMVPView> {
    private final DataManager mDataManager;

    public SpeechListPresenter() {
        mDataManager = DataManager.getInstance();
    }

    /**
     * A true result shows a success toast and then lets the view save the vote and raise the
     * count; a false result and an error both show the retry toast. The bean and uid are passed
     * through unchanged, so the view updates the item that was voted on.
     */
    public void upVote(final SpeechListBean bean, final int uid) {
        mDataManager.upVoteSpeech(bean.getId())
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (!isViewAttached()) return;
                        if (b) {
                            getMvpView().showMessage("点赞成功~");
                            getMvpView().onUpVoteSuccess(bean, uid);
                        } else {
                            getMvpView().showMessage("点赞未成功，请稍后再试!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("点赞未成功，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * voaId is the item's numeric topic id and category is its topic category. On success the
     * loaded Voa goes to onVoaTitleLoaded, which fills the share fields and opens the share
     * dialog.
     */
    public void getVoaTitle(int voaId, String category) {
        mDataManager.getVoaTitle(voaId, category)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onVoaTitleLoaded(voa);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }
}
