/*
 * View callbacks for loading headline details and a credit-gated download: a credit check, then a
 * credit deduction, with the view's download button toggled and messages shown along the way.
 */
package com.zaldenix.headlinelibrary.ui.common;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface DLHolderMvpView  extends MvpView {
    void onDetailsLoaded(Headline headline, List<HeadlineDetail> detail);
    void onCheckCreditThenDownloadPassed(int uid, Headline headline);
    void onDeductCreditFinished(Headline headline, int before, int credit);
    void setDownloadBtn(boolean ischeck);
    void showMessage(String msg);
    void showMessage(int resId);
}
