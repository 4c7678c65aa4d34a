/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), the
 * view that layouts name: a frame around the content that calls its listener when the user pulls
 * down at the top of the content (refresh) or up at its end (load more), or when i() starts a
 * refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Finger travel, in dp, that a pull needs to start a refresh or a load-more. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener refreshListener;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean downAtTop;
    private boolean downAtEnd;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout M(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout N(boolean enabled) {
        autoLoadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout b(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public boolean i() {
        if (refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.b(this);
        return true;
    }

    @Override
    public RefreshLayout o() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout n() {
        loadingMore = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = content == null || !content.canScrollVertically(-1);
                downAtEnd = content == null || !content.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                boolean atEnd = downAtEnd || content == null || !content.canScrollVertically(1);
                if (downAtTop && pulled >= needed && !refreshing) {
                    i();
                } else if (loadMoreEnabled && atEnd && !loadingMore && !refreshing
                        && (-pulled >= needed || (autoLoadMoreEnabled && pulled < 0))
                        && refreshListener instanceof OnRefreshLoadMoreListener) {
                    loadingMore = true;
                    ((OnRefreshLoadMoreListener) refreshListener).a(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
