/*
 * Callbacks that MyCommentPresenter uses to drive a user's own comment list: swipe and
 * endless-scroll state, pages of comments with the next page number, credit results and short
 * messages.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;

public interface MyCommentMVPView extends MvpView {

    void showMessage(String content);

    void setSwipe(boolean isSwipe);

    void setRecyclerEndless(boolean isEndless);

    void onLatestLoaded(List<CommentStuff.CommentDataBean> data, int NextPage);

    void onMoreLoaded(List<CommentStuff.CommentDataBean> data, int NextPage);

    void onShareCreditAdded(int credit, int totalCredit);

    void setWaitingDialog(boolean isWaiting);

}
