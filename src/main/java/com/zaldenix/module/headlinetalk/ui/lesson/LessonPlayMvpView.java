/*
 * View callbacks for the lesson playback screen: toasts, a credit deduction result, and a PDF
 * result dialog.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import com.zaldenix.module.mvp.MvpView;

public interface LessonPlayMvpView extends MvpView {
    void showToast(String msg);

    void showToast(int resId);

    // 扣除积分成功
    void onDeductIntegralSuccess(int integralDeduct);

    void showPdfFinishDialog(String response);
}
