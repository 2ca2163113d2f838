/*
 * Callbacks the presenter uses to drive the follow list screen: the loading spinner, end-of-list
 * paging, messages, and first or further pages of items.
 */
package personal.iyuba.personalhomelibrary.ui.list;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface SimpleListMVPView extends MvpView{

    void showMessage(String message);

    void setSwipeRefreshing(boolean isRefreshing);

    void setRecyclerEndless(boolean isEndless);

    void onLatestLoaded(List<FollowItem> data);

    void onMoreLoaded(List<FollowItem> data,int page);
}
