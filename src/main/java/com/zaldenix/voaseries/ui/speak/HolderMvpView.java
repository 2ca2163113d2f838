/*
 * Callbacks a presenter uses to show messages, report a successful upvote or downvote of a
 * SpeakRankWork at a list position, and deliver a loaded Voa title.
 */
package com.zaldenix.voaseries.ui.speak;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.SpeakRankWork;
import com.zaldenix.voaseries.data.model.Voa;

interface HolderMvpView extends MvpView {
    void showMessage(String message);
    void onUpvoteSuccess(SpeakRankWork work, int position);
    void onDownvoteSuccess(SpeakRankWork work, int position);
    void onVoaTitleLoaded(Voa voa);
}
