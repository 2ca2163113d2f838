/*
 * Callbacks ShareCirclePresenter uses to drive the circle posting screen.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.module.mvp.MvpView;

/**
 * 新闻评论mvpView
 */
interface ShareCircleMvpView extends MvpView {
    void setWaitDialog(boolean show);

    void showToast(String msg);

    void onTranslateResult(String result);

    void finish();
}
