/*
 * Callbacks the group notice presenter uses to drive its screen: messages, a page of notices, an
 * agree/refuse result, refresh spinner state and endless loading.
 */
package personal.iyuba.personalhomelibrary.ui.message.groupNotice;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;

public interface GroupNoticeListMVPView extends MvpView {
    void showMessage(String message);

    void getNoticeList(List<NoticeBean> list);

    void setRequest(boolean isAgree);

    void setSwipeRefreshing(boolean isRefreshing);

    void setEndless(boolean endless);
}
