/*
 * Callbacks the presenter uses to drive the personal home screen: the waiting dialog, the profile
 * header, follow-button state, messages and errors, and paged results for the activity, comment
 * and recording lists. Each list has an initial-load callback and a load-more callback that also
 * carries the page number just loaded.
 */
package com.zaldenix.voaseries.ui.user.person;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.DoingsInfo;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;

import java.util.List;

interface PersonalHomeMvpView extends MvpView {
    void setWaitingDialog(boolean isShow);

    /**
     * Both ids are passed so the implementation can tell one's own page from another user's.
     */
    void onUserBasicInfoLoaded(int currentUserId, int userId, UserBasicInfo info);

    void setRecyclerEndless(boolean isEndless);

    void setFollowClickable(boolean isClickable);

    void setUnfollowClickable(boolean isClickable);

    void showMessage(String message);

    void showMessage(int resId);

    void showError(String message);

    void onUnfollowSuccess(int userId, int followId);

    void onFollowSuccess(int credit, int userId, int followId);

    void onInitDoingsLoaded(List<DoingsInfo> doings, int userId, String username);

    void onMoreDoingsLoaded(List<DoingsInfo> doings, int pageNumber);

    void onLatestOralLoaded(List<OralStuff> stuffs);

    void onMoreOralLoaded(List<OralStuff> stuffs, int pageNumber);

    void onLatestCommentsLoaded(List<Comment> comments, int totalCount);

    void onMoreCommentsLoaded(List<Comment> comments, int pageNumber);
}
