/*
 * Callbacks SearchUserPresenter uses to drive the search screen: toasts, the waiting dialog, list
 * and hint visibility, the endless-loading switch, delivery of the first or a later page of
 * SearchUserItem results, and a follow-success notice.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;

interface SearchUserMvpView extends MvpView {

    /**
     * Free-text message, which the presenter uses for no-result, end-of-list and failure notices.
     */
    void showMessage(String message);

    void showMessage(int resId);

    /**
     * 是否显示等待对话框
     * @param isVisible true为显示，false为隐藏
     */
    void setWaitingDialog(boolean isVisible);

    /**
     * 设置RecyclerView滚动到底部时是否加载更多
     * @param isEndless true为启用，false为停用
     */
    void setRecyclerEndless(boolean isEndless);

    /**
     * 设置RecyclerView列表是否可见
     * @param isVisible true为可见，false为隐藏
     */
    void setRecyclerVisible(boolean isVisible);

    /**
     * 是否显示搜索提示文本
     * @param isVisible true为显示，false为隐藏
     */
    void setHint(boolean isVisible);

    /**
     * 加载搜索到的数据
     * @param data 解析完毕的数据
     */
    void onSearchDataLoaded(List<SearchUserItem> data);

    /**
     * 加载更多搜索到的数据
     * @param data 解析完毕的数据
     * @param page 数据的页数
     */
    void onMoreDataLoaded(List<SearchUserItem> data, int page);

    /**
     * 关注成功的页面变化
     * @param followId 被成功关注的uid
     * @param credit 积分奖励
     */
    void onFollowSuccess(int followId, int credit);
}
