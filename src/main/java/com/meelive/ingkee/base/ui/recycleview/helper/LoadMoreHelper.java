package com.meelive.ingkee.base.ui.recycleview.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreFooter;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreListener;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreState;

import java.util.List;

/**
 * Watches a list's scrolling and asks for the next page once its last row is on screen, the state
 * says more pages exist and no page is already loading. Only one page loads at a time: the owner
 * reports the end with onLoadMoreDone (the page counts as loaded) or onLoadMoreFailed (the same
 * page is asked for again on the next scroll).
 */
public class LoadMoreHelper {

    private final List<?> items;
    private final RecyclerView.Adapter<?> adapter;
    private final LoadMoreListener listener;
    private LoadMoreState state = new LoadMoreState();
    private int page = 1;
    private boolean loading;

    private LoadMoreHelper(RecyclerView recyclerView, LoadMoreListener listener, List<?> items,
                           RecyclerView.Adapter<?> adapter) {
        this.listener = listener;
        this.items = items;
        this.adapter = adapter;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore(view);
            }
        });
    }

    public static LoadMoreHelper create(Context context, RecyclerView recyclerView, LoadMoreListener listener,
                                        List<?> items, RecyclerView.Adapter<?> adapter) {
        return new LoadMoreHelper(recyclerView, listener, items, adapter);
    }

    private void checkLoadMore(RecyclerView view) {
        if (loading || !state.hasMore() || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= adapter.getItemCount() - 1) {
            loading = true;
            listener.onLoadMore(page, items.size());
        }
    }

    public void setLoadMoreState(LoadMoreState state) {
        this.state = state;
    }

    public void setFooter(LoadMoreFooter footer) {
        setLoadMoreState(footer);
    }

    /**
     * Back to page 1 with nothing loading, for a list that is loaded again from its start.
     */
    public void reset() {
        page = 1;
        loading = false;
    }

    public void onLoadMoreDone() {
        loading = false;
        page++;
    }

    public void loadMoreComplete() {
        onLoadMoreDone();
    }

    public void onLoadMoreFailed() {
        loading = false;
    }

    public void loadMoreFail() {
        onLoadMoreFailed();
    }
}
