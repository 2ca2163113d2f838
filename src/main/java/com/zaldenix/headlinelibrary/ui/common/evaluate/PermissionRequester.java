/*
 * Requests permissions before an evaluate or share action on a holder.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

/**
 * 请求权限
 */
public interface PermissionRequester {

    void requestEvaluate(EvaluateHolder holder);

    void requestShare(EvaluateHolder holder);
}
