/*
 * Callbacks the reply presenter drives: a message to show, a sent comment, translated text, and an
 * action result with its action code.
 */
package personal.zaldenix.personalhomelibrary.ui.my.comment.reply;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface ReplyMVPView extends MvpView {

    void showMessage(String msg);

    void onSendSuccess();

    void onTranslateSuccess(String english);

    void doingHandle(CnApiResponse.DoingHandle resultBean, int handle);
}
