/*
 * View contract for the personal home presenter. It toggles the follow and unfollow buttons and a
 * waiting dialog while requests run. It also receives follow results, basic user info, a follower
 * list, a bio-edit success, and messages given as text or as resource ids.
 */
package personal.iyuba.personalhomelibrary.ui.home;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.UserBasicInfo;
import personal.iyuba.personalhomelibrary.ui.list.FollowItem;

interface PersonalHomeMvpView extends MvpView {

    void setFollowClickable(boolean clickable);

    void setUnFollowClickable(boolean clickable);

    void onFollowSuccess(int relationId, int uid, int followId);

    void onUnFollowSuccess(int uid, int followId);

    void onUserBasicInfoLoaded(int loginUid, int displayUid, UserBasicInfo info);

    void setWaitingDialog(boolean on);

    void getFansList(List<FollowItem> followers);

    void onEditSucceed();

    void showError(String message);

    void showMessage(String message);

    void showMessage(int messageId);
}
