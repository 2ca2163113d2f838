/*
 * Callbacks through which the group manage screen receives results: toast messages, loaded group
 * info, a completed leave, and a nickname or notify update.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.NotifyBean;

public interface GroupChatManageMVPView extends MvpView {

    void showMessage(String message);

    void getGroupInfo(GroupInfo info);

    void logoutSuccess();

    void editNotifySuccess(NotifyBean bean);

}
