/*
 * Callbacks the repost presenter uses: messages, send completion, translated text, and the
 * follow-up result with its response and flag.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface PublishRepeatMvpView extends MvpView {

    void showMessage(String message);

    void sendSuccess(String message);
    
    void onTranslateSuccess(String translate);

    void doingHandle(CnApiResponse.DoingHandle resultBean, int flag);

}
