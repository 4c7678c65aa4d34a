/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api): the
 * refresh layout's interface, with the one-letter calls the app makes.
 * SmartRefreshLayout is the view that implements it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    /** Whether a pull up at the end of the content loads more. */
    RefreshLayout M(boolean enabled);

    /** Whether reaching the end of the content loads more without a full pull. */
    RefreshLayout N(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Sets the listener for both refresh and load-more. */
    RefreshLayout b(OnRefreshLoadMoreListener listener);

    /** Starts a refresh, as a pull down would. */
    boolean i();

    /** The refresh has finished. */
    RefreshLayout o();

    /** The load-more has finished. */
    RefreshLayout n();
}
