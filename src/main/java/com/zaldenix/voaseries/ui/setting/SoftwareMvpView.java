/*
 * View side of the software settings screen: callers toggle a wait dialog, show messages by
 * resource id or text, report account unregister steps and reset the cache-size summaries.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldenix.module.mvp.MvpView;

/**
 * 软件设置界面MVPView.
 */
public interface SoftwareMvpView extends MvpView {

    void setWaitDialog(boolean show);

    void setWaitDialogContent(@StringRes int content);

    void showMessage(@StringRes int message);

    void showMessage(String message);

    /**
     * 提交注销后的操作
     */
    void onUnregisterAccomplished(String message);

    /**
     * 通过注销密码校验后的操作
     * @param password 通过校验的密码
     */
    void onCheckPasswordForUnregisterPassed(String username, String password);

    /**
     * 重置界面媒体缓存显示大小
     */
    void resetMediaCacheSummary();

    /**
     * 重置图片缓存大小
     */
    void resetPictureCacheSummary();

    Context getContext();
}
