/*
 * Contract that RankPresenter drives: wait dialog, toasts, a context for strings, and delivery of
 * each loaded page together with its start offset.
 */
package com.zaldenix.headlinelibrary.ui.content.rank;

import android.content.Context;

import com.zaldenix.headlinelibrary.data.model.RankUser;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

/**
 * 排行榜界面MVPView
 */

interface RankMvpView extends MvpView {
    void setWaitDialog(boolean show);

    void showToast(String message);

    Context getContext();

    void onEvalRankListLoaded(int start, RankUser myself, List<RankUser> list);
}
