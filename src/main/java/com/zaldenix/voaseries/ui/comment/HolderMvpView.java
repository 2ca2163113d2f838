/*
 * Callbacks a comment row gets from HolderPresenter: an error message, a finished upvote, or the
 * loaded Voa.
 */
package com.zaldenix.voaseries.ui.comment;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.Voa;

interface HolderMvpView extends MvpView {
    void showMessage(String message);
    void onUpVoteComplete(Comment comment, int uid);
    void onVoaTitleLoaded(Voa voa);
}
