/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with pull-to-refresh
 * and load-more. A downward pull at the top of the list, or c(), asks the LoadingListener to
 * refresh; a scroll that comes to rest at the end of the list asks it to load more. Only the
 * members the app calls, under the names it calls them by.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps pull-to-refresh and load-more as flags and listener calls only. Unlike the library, which
 * draws a refresh header and a loading footer, this stub shows neither. A refresh starts only when
 * a touch that went down with the list at its top lifts at least 60 dp lower. Load-more fires when
 * a scroll comes to rest, the list cannot scroll further down, and it holds more items than
 * headers. The loadingMore flag then blocks it until b() or a() clears it. Header views go in
 * front through HeaderAdapter, which shifts each change the app's adapter reports by the header
 * count.
 */
public class XRecyclerView extends RecyclerView {

    /** Finger travel, in dp, that a pull down from the top needs to start a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final List<View> headerViews = new ArrayList<>();
    private Adapter innerAdapter;
    private HeaderAdapter headerAdapter;
    private float downY;
    private boolean downAtTop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
    }

    /** Starts a refresh, as a pull down would. */
    public void c() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    /** The refresh has finished. */
    public void e() {
        refreshing = false;
    }

    /** The page asked for by load-more has arrived. */
    public void b() {
        loadingMore = false;
    }

    /** Releases the listener and the header views. */
    public void a() {
        loadingListener = null;
        refreshing = false;
        loadingMore = false;
        headerViews.clear();
    }

    /** Adds a view above the list's items. */
    public void a(View header) {
        headerViews.add(header);
        if (headerAdapter != null) {
            headerAdapter.notifyItemInserted(headerViews.size() - 1);
        } else if (innerAdapter != null) {
            headerAdapter = new HeaderAdapter(innerAdapter);
            super.setAdapter(headerAdapter);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        if (adapter != null && !headerViews.isEmpty()) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && pulled >= needed && !refreshing) {
                    c();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (!loadingMoreEnabled || loadingMore || refreshing || loadingListener == null) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= headerViews.size()) {
            return;
        }
        if (!canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** Puts the header views in front of the app's adapter and passes its changes on. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int index = viewType - HEADER_TYPE_BASE;
            if (index >= 0 && index < headerViews.size()) {
                View header = headerViews.get(index);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }
    }
}
