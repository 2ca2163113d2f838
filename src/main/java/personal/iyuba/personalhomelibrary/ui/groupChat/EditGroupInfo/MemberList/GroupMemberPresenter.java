/*
 * Loads a group's member list on an IO scheduler and hands non-empty results to
 * GroupMemberMvpView.getMemberList, while failures are logged and shown as a toast message. Only
 * one request is tracked at a time: each new call disposes the previous subscription, and
 * detachView disposes it as well, so late results are dropped once the view detaches.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberList;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;

import timber.log.Timber;

public class GroupMemberPresenter extends BasePresenter<GroupMemberMvpView> {

    private final DataManager mDataManager;
    private Disposable mDisposable;

    public GroupMemberPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before super.detachView cancels the request while the view reference still
        // exists.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * The arguments are passed to DataManager.getMemberList in the order groupId, fromUid. An
     * empty result causes no callback, so the view keeps its previous state.
     */
    public void getMemberList(int fromUid, int groupId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getMemberList(groupId, fromUid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<MemberBean>>() {
                    @Override
                    public void accept(List<MemberBean> list) throws Exception {
                        if (isViewAttached()) {
                            if (list.size() > 0) {
                                getMvpView().getMemberList(list);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
