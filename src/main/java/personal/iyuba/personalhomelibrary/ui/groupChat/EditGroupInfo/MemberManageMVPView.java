/*
 * Callbacks MemberManagePresenter uses to hand member lists, removal results, rename results and
 * user-facing messages back to the member-management screen.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.EditGroupInfo;

import com.zaldenix.module.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.data.model.NickNameBean;

public interface MemberManageMVPView extends MvpView {
    void showMessage(String message);

    void getMemberList(List<MemberBean> groupList);

    void deleteSuccess(int uid);

    void deleteSuccess(ArrayList<Integer> toUid);

    void editNotifySuccess(NickNameBean mNickNameBean, int position);
}
