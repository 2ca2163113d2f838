/*
 * Calls the presenter makes to drive the search screen: messages, the wait dialog, endless paging,
 * the visibility of the list and the empty image, and delivery of a first page or an appended
 * page.
 */
package com.zaldenix.voaseries.ui.user.search;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.SearchUserItem;

import java.util.List;

interface SearchUserMvpView extends MvpView {
    void showMessage(String message);

    void showMessage(int resId);

    void setWaitingDialog(boolean isVisible);

    void setRecyclerEndless(boolean isEndless);

    void setRecyclerVisible(boolean isVisible);

    void setEmptyVisible(boolean isVisible);

    void onSearchDataLoaded(List<SearchUserItem> data);

    void onMoreDataLoaded(List<SearchUserItem> data, int page);
}
