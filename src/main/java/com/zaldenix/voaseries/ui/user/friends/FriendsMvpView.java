/*
 * Callbacks through which FriendsPresenter drives the friends screen: the refresh spinner, the
 * endless loading switch, user messages, and results for a refresh, a later page or a blog.
 */
package com.zaldenix.voaseries.ui.user.friends;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.BlogContent;
import com.zaldenix.voaseries.data.model.FriendsItem;

import java.util.List;

interface FriendsMvpView extends MvpView {

    void showMessage(String message);

    void setSwipeRefreshing(boolean refreshing);

    void setRecyclerEndless(boolean endless);

    void onLatestDataLoaded(List<FriendsItem> data);

    void onMoreDataLoaded(List<FriendsItem> data, int page);

    void onBlogLoaded(BlogContent blogContent);
}
