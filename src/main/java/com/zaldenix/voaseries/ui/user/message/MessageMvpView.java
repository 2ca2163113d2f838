/*
 * Callbacks through which the presenter drives the message screen: toast text, refresh spinner,
 * load-more toggle, and first-page or appended-page results.
 */
package com.zaldenix.voaseries.ui.user.message;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.MessageLetter;

import java.util.List;

interface MessageMvpView extends MvpView {

    void showMessage(String message);

    void setSwipeRefreshing(boolean isRefreshing);

    void setRecyclerEndless(boolean isEndless);

    void onLatestLoaded(List<MessageLetter> messageLetterList);

    void onMoreLoaded(List<MessageLetter> messageLetterList, int currentPage);
}
