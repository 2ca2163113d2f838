/*
 * View contract through which GroupMemberPresenter delivers member lists and error messages to the
 * screen.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo.MemberList;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.MemberBean;

public interface GroupMemberMvpView extends MvpView {
    void showMessage(String message);

    void getMemberList(List<MemberBean> list);
}
