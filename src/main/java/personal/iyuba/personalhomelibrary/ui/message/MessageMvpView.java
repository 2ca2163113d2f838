/*
 * Callbacks a presenter makes to the message list screen, implemented by MessageActivity: toasts,
 * the refresh spinner, the endless-scroll switch, loaded list pages, and the results of sending a
 * share and its follow-up call.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.ChatListBean;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

interface MessageMvpView extends MvpView {
    void showMessage(String message);
    void setSwipeRefreshing(boolean isRefreshing);
    void setRecyclerEndless(boolean isEndless);
    void onLatestLoaded(List<ChatListBean.MessageUser> data);
    void onMoreLoaded(List<ChatListBean.MessageUser> data, int page);
    void onSendMessageLetterSuccess(int code, String feedId);
    void doingHandle(CnApiResponse.DoingHandle resultBean,int flag);
}
