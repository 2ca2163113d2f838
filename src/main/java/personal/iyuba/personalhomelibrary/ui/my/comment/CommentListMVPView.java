/*
 * Callbacks the comment list presenter delivers to each comment row: toast messages, up-vote and
 * translation results, article details for sharing and reply success; the reply translation
 * variant carries the row views to update.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

public interface CommentListMVPView extends MvpView {

    void showMessage(String message);

    void onUpVoteSuccess(CommentStuff.CommentDataBean bean, int userId);

    void onTranslateSuccess(CommentStuff.CommentDataBean bean, String result);

    void onTranslateSuccess(CommentStuff.BackBean backBean, String result, TextView tv, ImageView ivTranslate);

    void onVoaTitleLoaded(Voa voa);

    void onSendCommentSuccess(int credit_change);
}
