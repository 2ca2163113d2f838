/*
 * Callbacks through which ChattingPresenter hands network, compression and withdraw results back
 * to the chat screen.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import com.zaldenix.module.mvp.MvpView;

import java.io.File;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.MessageBean;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;

interface ChattingMvpView extends MvpView {

    void onCompressSucceed(File file);

    void showMessage(String msg);

    /**
     * Receives the nonzero code that the send request returns; a zero code never reaches this
     * method.
     */
    void onSendMessageLetterSuccess(int id);

    void setWaitingDialog(boolean show);

    /**
     * 消息消息列表被更新
     * @param resultBean body对象传递过来
     * @param pages 更新的是第几页
     * @param isRefresh 在页面在下拉刷新的时候为 true
     */
    void onMessageLettersRefreshed(List<MessageBean> resultBean, int pages,boolean isRefresh);

    /**
     * The position comes back unchanged from withDraw, so the view knows which row to update.
     */
    void withDrawSuccess(int position);

    void setRefreshing(boolean refreshing);

    /**
     * Gets the atIds list from the same response that carried the message page.
     */
    void onMessageUserList(List<AiResponse.UserList> userList);

}
