/*
 * Callbacks the favor presenter uses to report database loads, sync results, refresh-spinner state
 * and share credit to the screen.
 */
package com.zaldenix.voaseries.ui.favor;

import com.zaldenix.module.mvp.MvpView;

public interface SentenceFavorMvpView extends MvpView {

    void onDbDataLoaded(FavorDataTuple tuple);
    void onInitFailed();

    void onSyncFinished(FavorDataTuple tuple);
    void onSyncFailed();

    void setSwipeRefreshing(boolean refreshing);

    void onShareCreditAdded(int creditChange, int totalCredit);
}
