/*
 * Callbacks SpeakWorkPresenter uses to show messages, toggle the refresh spinner, deliver a user's
 * works and report credit earned by a share.
 */
package com.zaldenix.voaseries.ui.speak;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.SpeakRankWork;

import java.util.List;

interface SpeakWorkMvpView extends MvpView {
    void showMessage(String message);
    void setSwipeContainer(boolean isRefreshing);
    void onUserWorksLoaded(List<SpeakRankWork> works);
    void onShareCreditAdded(int creditChange, int totalCredit);
}
