package com.meelive.ingkee.base.ui.recycleview.other;

/**
 * Whether the server has more pages. Until told otherwise there is none, so no load-more starts
 * before the first page has answered.
 */
public class LoadMoreState {

    private boolean hasMore;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
