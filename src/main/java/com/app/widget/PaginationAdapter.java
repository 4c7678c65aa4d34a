package com.app.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the pagination utils.
 */
public abstract class PaginationAdapter<T> extends BaseAdapter {

    public static final int MODE_REPLACE = 0;
    public static final int MODE_APPEND = 1;

    private List<T> items = null;
     private ListView listView = null;
    private int savedFirstPosition = 0;
    private int savedTopOffset = 0;
    private boolean resetPending = false;
    private int loadMode = MODE_REPLACE;

    /**
     * Constructor.
     *
     * @param listView The list view to use.
     */
    public PaginationAdapter(ListView listView) {
        this.items = new ArrayList<T>();
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItemAt(int index) {
        T item = null;
        if (index < this.items.size()) {
            item = this.items.get(index);
        }

        return item;
    }

    public void setItemAt(int index, T newItem) {
        this.items.set(index, newItem);
    }

    /**
     * Appended more data to the adapter.
     *
     * @param newItems the new data list to append
     * @param maxCacheSize max size the cache list is allowed. If this size is hit, items at
     *                     the place indicated by the load mode will be deleted.
     */
    public void appendItems(List<T> newItems, int maxCacheSize) {
        updateItems(newItems, maxCacheSize, newItems.size(), 0);
    }

    public void replaceItems(List<T> items) {
        updateItems(items, 200, 0, 0);
    }

    /**
     * Adds the new data list to the adapter.
     *
     * @param newItems the new data list to use
     * @param maxCacheSize max size the cache list is allowed. If this size is hit, the items at
     *                     the place indicated by the load mode will be deleted.
     * @param removeCount the number of items to delete when the cache size is hit
     */
    public void loadItems(List<T> newItems, int maxCacheSize, int removeCount) {
        updateItems(newItems, maxCacheSize, removeCount, 0);
    }

    public void updateItems(List<T> newItems, int maxCacheSize, int removeCount, int dataOffset) {
        if (newItems != null && newItems.size() > 0) {
            boolean positionChanged = false;

            // reload requested?
            if (resetPending) {
                this.items.clear();
                this.savedFirstPosition = 0;
                this.savedTopOffset = 0;
                positionChanged = true;
            }

            switch (loadMode) {
                case MODE_APPEND:
                default:
                    if (removeCount > 0 && items.size() >= maxCacheSize) {
                        int appendPosition = items.size() - removeCount;

                        // remove items from the back
                        for (int i = this.items.size() - 1; i >= appendPosition; i--) {
                            this.items.remove(i);
                        }

                        this.savedFirstPosition = this.listView.getFirstVisiblePosition();
                        this.savedTopOffset = getFirstChildTop(this.listView);

                        // in case the delete process moved the data, maintain the scroll position
                        int updated = savedFirstPosition + newItems.size();
                        savedFirstPosition = updated;
                        positionChanged = true;
                    }

                    this.items.addAll(dataOffset, newItems);
                    break;
                case MODE_REPLACE:
                    if (removeCount > 0 && items.size() >= maxCacheSize) {
                        this.savedFirstPosition = this.listView.getFirstVisiblePosition();
                        this.savedTopOffset = getFirstChildTop(this.listView);

                        // pre-truncate the current data, if needed
                        for (int i = dataOffset; i < removeCount; i++) {
                            this.items.remove(0);
                        }

                        // maintain scroll position
                        this.savedFirstPosition -= removeCount;
                        positionChanged = true;
                    }

                    this.items.addAll(newItems);
                    break;
            }

            notifyDataSetChanged();

            // restore position
            if (positionChanged) {
                this.listView.setSelectionFromTop(this.savedFirstPosition, savedTopOffset);
            }
        } else if (resetPending) {
            this.items.clear();
            this.savedFirstPosition = 0;
            this.savedTopOffset = 0;
            notifyDataSetChanged();
        }

        // data reload finished, reset it
        this.resetPending = false;
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * Appends single item to the back of the data list.
     *
     * @param item the single item to append
     */
    public void addItem(T item) {
        this.items.add(item);
    }

    /**
     * Inserts single item to the data list.
     *
     * @param item the data to insert
     * @param index the index to insert the new data to
     */
    public void insertItem(T item, int index) {
        if (this.items.size() >= index) {
            this.items.add(index, item);
        }
    }

    /**
     * Removes the data item from the given position.
     *
     * @param position the position of the data to remove
     */
    public void removeItemIfPresent(int position) {
        if (this.items.size() > position) {
            this.items.remove(position);
        }
    }

    public void resetItems(List<T> items) {
        this.clearItems();
        this.items.addAll(items);
    }

    public void startPagination() {
        // indicating a page reload
        this.resetPending = true;
        this.onPageStart();
    }

    public void stopPagination() {
        this.resetPending = false;
        this.onPageEnd();
    }

    private int getFirstChildTop(ListView listView) {
        View view = listView.getChildAt(0);
        return view != null ? view.getTop() : 0;
    }

    protected abstract void onPageStart();

    protected abstract void onPageEnd();

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    public void removeItemAt(int index) {
        this.items.remove(index);
    }

    public boolean isResetPending() {
        return resetPending;
    }

    public List<T> getItems() {
        return items;
    }
}
