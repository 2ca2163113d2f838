/*
 * Callbacks the reply presenter uses to hand results to its screen: first-page and further-page
 * lists of plain replies and of comment entries, a list of agreeing users, short messages, and the
 * pull-to-refresh spinner state.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.DoingAgreeItem;
import personal.zaldenix.personalhomelibrary.data.model.DoingComment;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;

public interface ReplyFMvpView extends MvpView {
    void onSuccess(List<ReplyListInfo.ReplyBean> list);

    void onMoreLoaded(List<ReplyListInfo.ReplyBean> list);

    void onSuccessPic(List<DoingComment> doingCommentList);

    void onSuccessAgreeList(List<DoingAgreeItem> agreeItemList);

    void onMoreLoadedPic(List<DoingComment> list);

    void showMessage(String message);

    void setRefreshing(boolean isRefreshing);
}
