/*
 * Callbacks DialogPresenter uses to report a translation, rejected words or a failure message to
 * the input dialog.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import com.zaldenix.module.mvp.MvpView;

public interface DialogMvpView extends MvpView {

    void showMessage(String content);

    void onTranslateSuccess(String content);

    void onBadInfo(String content);
}
