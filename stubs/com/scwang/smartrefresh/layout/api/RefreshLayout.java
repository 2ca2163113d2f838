/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): what the listeners get to end a refresh
 * or a load.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
