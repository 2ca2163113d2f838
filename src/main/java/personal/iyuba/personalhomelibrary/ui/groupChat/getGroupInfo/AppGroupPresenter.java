/*
 * Fetches group info for a user id and group type through DataManager on an IO scheduler, then
 * forwards the GetGroup result or a failure to the attached AppGroupMvpView.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.GetGroup;

import timber.log.Timber;

public class AppGroupPresenter extends BasePresenter<AppGroupMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    public void getGroupInfo(int uid,String groupType) {
        // DataManager takes the group type first and the user id second. The subscription is not
        // stored, so each callback checks isViewAttached and drops its result once the view has
        // gone.
        mDataManager.getGroupInfo(groupType,uid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<GetGroup>() {
                    @Override
                    public void accept(GetGroup room) throws Exception {
                        if(isViewAttached()){
                            getMvpView().getGroupInfoSuccess(room);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if(isViewAttached()){
                            getMvpView().getError();
                        }
                    }
                });
    }




}
