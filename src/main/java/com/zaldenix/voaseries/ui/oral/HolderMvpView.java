/*
 * Callbacks a list row receives from its HolderPresenter: a message, a completed upvote with its
 * work and user, and a loaded Voa.
 */
package com.zaldenix.voaseries.ui.oral;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.Voa;

public interface HolderMvpView extends MvpView {

    void showMessage(String msg);

    void onUpvoteSuccess(OralStuff oralStuff, int userId);

    void onVoaTitleLoaded(Voa voa);

}
