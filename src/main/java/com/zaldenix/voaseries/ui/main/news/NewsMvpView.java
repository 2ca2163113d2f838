/*
 * Lists the callbacks a news screen implements to receive new and further Voa items, stream ad
 * types, and paging, refresh, waiting-dialog and message state.
 */
package com.zaldenix.voaseries.ui.main.news;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Voa;

import java.util.List;

interface NewsMvpView extends MvpView {
    void onNewDataLoaded(List<Voa> voaList);

    void onMoreDataLoaded(int itemCount, List<Voa> voaList);

    void onStreamTypesLoaded(int[] streamTypes);

    void setRecyclerEndless(boolean endless);

    void setRefreshLock(boolean lock);

    void setSwipeRefreshing(boolean refreshing);

    void setWaitingDialog(boolean show);

    void showMessage(String message);
}
