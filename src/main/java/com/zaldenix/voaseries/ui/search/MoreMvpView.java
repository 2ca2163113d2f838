/*
 * Screen callbacks the search presenter uses to deliver title and sentence results, paging and
 * refresh state, share credit changes and messages.
 */
package com.zaldenix.voaseries.ui.search;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Voa;

import java.util.List;

public interface MoreMvpView extends MvpView {
    void onShareCreditAdded(int credit, int totalCredit);

    void onSearchTitleResult(List<Voa> chosen);

    /**
     * nextPage is the page number the presenter asked for when it fetched this batch.
     */
    void onMoreTitle(List<Voa> chosen, int nextPage);

    void setRecyclerEndless(boolean enable);

    void setSwipeRefresh(boolean refreshing);

    void onSearchSentenceResult(TempTuple tuple);

    void onMoreSentence(TempTuple tuple, int nextPage);

    void showMessage(int strId);

    void showMessage(String message);
}
