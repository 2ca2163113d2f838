/*
 * View callbacks through which SpeechListPresenter returns vote results, title data and toast
 * messages to a list row.
 */
package personal.iyuba.personalhomelibrary.ui.my.speechList;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff.SpeechListBean;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

public interface SpeechListMVPView extends MvpView {
    void showMessage(String msg);

    void onUpVoteSuccess(SpeechListBean bean, int uid);

    void onVoaTitleLoaded(Voa voa);
}
