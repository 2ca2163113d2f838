/*
 * Callbacks FollowPresenter uses to drive FollowFragment: toast text, the refresh spinner, whether
 * scrolling may load more, and loaded pages.
 */
package com.zaldenix.voaseries.ui.user.follow;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface FollowMvpView extends MvpView {

    public void showMessage(String message);

    public void setSwipeRefreshing(boolean isRefreshing);

    public void setRecyclerEndless(boolean isEndless);

    public void onLatestLoaded(List<FollowItem> data);

    public void onMoreLoaded(List<FollowItem> data, int page);
}
