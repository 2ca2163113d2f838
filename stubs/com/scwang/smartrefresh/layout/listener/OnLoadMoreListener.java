/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): called when the content is scrolled or
 * pulled up at its end.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
