/*
 * Results that AppGroupPresenter reports to its view: the fetched group on success, or a bare
 * error signal.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.GetGroup;

public interface AppGroupMvpView extends MvpView {

    void getGroupInfoSuccess(GetGroup getGroup);

    void getError();
}
