/*
 * Callbacks that a speech-list presenter drives: loaded pages of SpeechListBean items with the
 * next page index, credit gained from a share, and toggles for the swipe spinner, endless
 * scrolling, a waiting dialog and messages.
 */
package personal.iyuba.personalhomelibrary.ui.my.speechMvp;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff;

public interface MySpeechMvpView extends MvpView
{
    void onLatestLoaded(List<SpeechStuff.SpeechListBean> data, int nextPageIndex);

    void onMoreLoaded(List<SpeechStuff.SpeechListBean> data, int nextPageIndex);

    void onShareCreditAdded(int addCredit, int totalCredit);

    void setRecyclerEndless(boolean able);

    void setSwipe(boolean refreshing);

    void setWaitingDialog(boolean active);

    void showMessage(String msg);
}
