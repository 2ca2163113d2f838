/*
 * View contract with a single method, which shows a toast message.
 */
package com.zaldenix.module.headlinetalk.ui.lesson.watch;

import com.zaldenix.module.mvp.MvpView;

/**
 * 观看配音页：显示分享加分的结果
 */
interface CommentMvpView extends MvpView {
    void showToast(String msg);
}
