/*
 * Adapts AppGroupPresenter to a one-shot callback. Each getGroupInfo call stores the callback,
 * attaches this object as the presenter's view and starts a lookup by user id and group type. The
 * first success or error is passed to the callback, after which the callback is cleared and the
 * presenter detached, so later results are dropped. Instance returns a new object on each call, so
 * each caller gets its own presenter and callback.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo;

import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.model.GetGroup;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

public class AppGroupInfo implements AppGroupMvpView {

    private GetGroupCallBack callBack;

    private final AppGroupPresenter mPresenter = new AppGroupPresenter();

    private AppGroupInfo() {
    }

    public static AppGroupInfo Instance() {
        return new AppGroupInfo();
    }

    public void getGroupInfo(GetGroupCallBack callBack) {
        this.callBack = callBack;
        mPresenter.attachView(AppGroupInfo.this);
        // When no type is given, the group type comes from PersonalType and the user id from the
        // current PersonalManager account.
        String type = PersonalType.getGroupType();
        mPresenter.getGroupInfo(PersonalManager.getInstance().getUserId(),type);
    }

    public void getGroupInfo(GetGroupCallBack callBack,String groupType) {
        this.callBack = callBack;
        mPresenter.attachView(AppGroupInfo.this);
        mPresenter.getGroupInfo(PersonalManager.getInstance().getUserId(),groupType);
    }

    public void getGroupInfo(GetGroupCallBack callBack,int uid, String groupType) {
        this.callBack = callBack;
        mPresenter.attachView(AppGroupInfo.this);
        mPresenter.getGroupInfo(uid,groupType);
    }

    @Override
    public void getGroupInfoSuccess(GetGroup getGroup) {
        if (callBack != null) {
            callBack.getSuccess(getGroup);
        }
        callBack = null;
        mPresenter.detachView();
    }

    @Override
    public void getError() {
        if (callBack != null) {
            callBack.getError();
        }
        callBack = null;
        mPresenter.detachView();
    }

    private static final class AppGroupInfoInstance {
        private static final AppGroupInfo sInstance = new AppGroupInfo();
    }

}
