/*
 * Callbacks through which the favorites presenter reports the swipe-refresh state, database load
 * results and sync outcomes to the screen.
 */
package com.zaldenix.module.favor.ui;

import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface FavorMvpView extends MvpView {
    void setSwipeRefreshing(boolean refreshing);

    void onDbDataLoaded(List<BasicFavorPart> favorParts);
    void onInitFailed();

    void onSyncFinished(List<BasicFavorPart> favorParts);
    void onSyncFailed();
}
