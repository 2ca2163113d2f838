/*
 * Callbacks that a presenter uses to drive the activity-list screen: toast messages, swipe-refresh
 * state, whether endless loading continues, and the first page versus further pages of entries.
 */
package personal.iyuba.personalhomelibrary.ui.my.doing;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;

public interface MyActionMvpView extends MvpView {
    void showMessage(String message);

    void showMessage(int resId);

    void setSwipe(boolean action);

    void setRecyclerEndless(boolean hasData);

    void onInitDoingsLoaded(List<DoingsNewInfo.DataBean> doings, int count, String username);

    void onMoreDoingsLoaded(List<DoingsNewInfo.DataBean> doings, int count);
}
