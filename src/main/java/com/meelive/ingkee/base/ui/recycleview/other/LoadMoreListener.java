package com.meelive.ingkee.base.ui.recycleview.other;

/**
 * Told by LoadMoreHelper to load the page after the last loaded one. The result callbacks are for
 * the owner's own use and do nothing by default.
 */
public abstract class LoadMoreListener {

    /**
     * @param page            the last page loaded so far (1 after a reset)
     * @param totalItemsCount the number of rows loaded so far
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    public void onLoadMoreResult(boolean hasMoreData) {
    }

    public void onLoadStateChanged(boolean enabled) {
    }
}
