/*
 * Callbacks the group-edit presenter uses to report a successful change, with the returned group
 * data, or to show a text message.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.editText;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;

public interface EditGroupTextMvpView extends MvpView {
    void changeSuccess(AiResponse.GroupData groupData);
    void showMessage(String message);
}
