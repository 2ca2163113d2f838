/*
 * Callbacks the oral list uses to show toasts and the wait dialog, toggle endless paging, and
 * replace, extend or empty its items.
 */
package com.zaldenix.voaseries.ui.oral;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.OralStuff;

import java.util.List;

public interface OralMvpView extends MvpView {

    void showToast(String msg);

    void setEndless(boolean value);

    void setWaitDialog(boolean show);

    void onLatestLoaded(List<OralStuff> works);

    void onNoData();

    void onMoreLoaded(List<OralStuff> works, int page);

}
