/*
 * Callbacks the summary-detail presenter drives: mapped rows of any record kind, whether another
 * page may exist, and load-failure messages.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;

public interface SumDetailMvpView extends MvpView{
    void getListenDetail(List<SumListenDetail> result);
    void setRecyclerEndless(boolean hasNext);
    void showMessage(String message);
}
