/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh.layout.listener).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** The user pulled to refresh, or a refresh was started. */
    void b(RefreshLayout refreshLayout);
}
