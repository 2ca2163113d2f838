/*
 * Contract for a rankings screen: it supplies a Context, shows a ranking list or an empty state,
 * shows toasts, and hides its loading and refresh indicators.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.content.Context;

import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface RankMvpView extends MvpView {

    Context getContext();

    void showRankings(List<Ranking> rankingList);

    void showToast(String msg);

    void showToast(int resId);

    void showEmptyRankings();

    void showLoadingLayout();

    void dismissLoadingLayout();

    void dismissRefreshingView();
}
