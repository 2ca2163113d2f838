/*
 * Callbacks the group-apply presenter uses to report messages and the application outcome to the
 * screen.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat;

import com.zaldenix.module.mvp.MvpView;

public interface GroupApplyMVPView extends MvpView {
    void showMessage(String message);

    void getApplyInfo(boolean isSuccess);

}
