/*
 * Screen listing followed shops page by page through FollowPresenter. onResume and pull-to-refresh
 * reset offset to zero and request the first page, and scrolling to the last row requests the next
 * page while fewer than total items are loaded. Results arrive in onGetShopFollowSuccess or
 * onGetShopFollowFail, where loadingMore decides whether the adapter list is replaced or appended
 * to. pageRequestPending is set when a next-page request starts and is cleared by either callback,
 * so scrolling starts no second next-page request until one returns.
 */
package com.wellara.faceshop.home.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.home.adapter.follow.FollowAdapter;
import com.wellara.faceshop.home.contract.FollowContract;
import com.wellara.faceshop.home.presenter.FollowPresenter;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 关注
 */
public class FollowActivity extends BaseActivity implements FollowContract.FollowView {

    private RecyclerView recyclerView;
    private InkePullToRefresh pullToRefresh;
    private FollowAdapter adapter;

    private FollowContract.FollowPresenter presenter;

    /**
     * Start index sent with each request: reset to 0 for a reload, and set to the current item
     * count before a next-page load.
     */
    private int offset = 0;
    /**
     * Total reported by the last successful response; it starts at 0, so no next-page load can
     * start before a first page arrives.
     */
    private int total;
    private final static int PAGE_SIZE = 10;
    /**
     * True when the pending response belongs to a next-page load; success then appends instead of
     * replacing, and a null or empty page leaves the shown rows and hides no content behind the
     * exception view.
     */
    private boolean loadingMore;
    /**
     * True while a next-page request is waiting for its response.
     */
    private boolean pageRequestPending;


    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.shop_recycleview);
        pullToRefresh = (InkePullToRefresh) findViewById(R.id.shop_pulltorefresh);
        setupRecyclerView();
    }

    private void setupContentLayout() {
        presenter = new FollowPresenter(this);
    }

    private void requestFollowPage() {
        presenter.loadFollowPage(offset, PAGE_SIZE);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        final SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);

        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh replaces the list, so loadingMore is cleared and paging restarts at 0.
                loadingMore = false;
                offset = 0;
                requestFollowPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                    // Counts positions from the last visible item to the end; it is 1 only when
                    // the last item is on screen, e.g. itemCount 10 and lastItem 9.
                    int lastItemDividerCount = itemCount - lastItem;
                    if (lastItemDividerCount == 1) {
                        // The next page starts after all loaded items: with 10 loaded, the request
                        // asks for offset 10, limit 10.
                        offset = itemCount;
                        // Loads only while fewer items are shown than the server's total and no
                        // next-page request is pending; e.g. total 25 with 20 loaded requests once
                        // more, while 25 loaded stops.
                        if (offset < total && !pageRequestPending) {
                            pageRequestPending = true;
                            loadingMore = true;
                            requestFollowPage();
                        }
                    }
                }

            }
        });

        adapter = new FollowAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setupContentLayout();
        // Progress stays until either presenter callback hides it.
        showProgress();
        setHeaderTitle(getResources().getString(R.string.follow_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_activity_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, so initData only shows progress. Coming back reloads from the
        // top, as a pull-to-refresh does, so follows changed elsewhere show.
        loadingMore = false;
        offset = 0;
        requestFollowPage();
    }

    @Override
    public void setPresenter(FollowContract.FollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetShopFollowSuccess(FollowBean value) {
        showFollowData(value);
    }

    /**
     * Every response clears the pending flag and ends any refresh animation before the result is
     * checked.
     */
    private void showFollowData(FollowBean value) {
        hideProgress();
        pageRequestPending = false;
        pullToRefresh.refreshComplete();

        // A null bean during a next-page load is dropped, keeping the loaded rows; during a reload
        // it shows the exception view.
        if (value == null) {
            if (!loadingMore) {
                showExceptionView();
            }
            return;
        }

        // total is updated before the empty-list check, so a reply with no shops still changes the
        // paging limit.
        total = value.getTotal();


        // On a reload, old rows are cleared before the new page is added, so the page replaces the
        // list.
        if (!loadingMore && !CollectionUtils.isEmpty(adapter.getData())) {
            adapter.getData().clear();
        }

        // An empty page on reload leaves an empty list under the exception view; during a
        // next-page load nothing changes.
        if (CollectionUtils.isEmpty(value.getShops())) {
            if (!loadingMore) {
                showExceptionView();
                adapter.notifyDataSetChanged();
            }
            return;
        }

        hideExceptionView();
        // A next-page load appends after the existing rows, matching the offset it was requested
        // with.
        adapter.addData(value.getShops());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetShopFollowFail(String value) {
        hideProgress();
        pageRequestPending = false;
        // Rows are cleared only when a reload fails; a failed next-page load keeps what is shown,
        // though the exception view still appears.
        if (!loadingMore) {
            if (!CollectionUtils.isEmpty(adapter.getData())) {
                adapter.getData().clear();
            }
            adapter.notifyDataSetChanged();
        }

        pullToRefresh.refreshComplete();
        showExceptionView();
    }

}
