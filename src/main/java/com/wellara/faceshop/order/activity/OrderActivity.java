/*
 * Shows the user's orders in a paged RecyclerView with pull-to-refresh and load-more. The
 * OrderListPresenter fetches a page and reports back through onGetOrderListSuccess or
 * onGetOrderListFail, which update the LoadMoreState, the LoadMoreHelper and the adapter. Page 1
 * is fetched on every onResume, by pulling down, and through autoRefresh after a delivery
 * confirmation, a refund cancellation or a PayParams event on the EventBus; later pages come from
 * the load-more listener.
 */
package com.wellara.faceshop.order.activity;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.order.adapter.OrderAdapter;
import com.wellara.faceshop.order.bean.OrderBean;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.contract.OrderListContract;
import com.wellara.faceshop.order.presenter.OrderListPresenter;
import com.wellara.faceshop.pay.WxPayManager;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.wellara.faceshop.pay.support.PayParams;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.recycleview.helper.AdapterItem;
import com.meelive.ingkee.base.ui.recycleview.helper.LoadMoreHelper;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreListener;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreState;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.ContextHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends BaseActivity implements OrderListContract.OrderListView {

    private OrderListContract.OrderListPresenter presenter;

    private RecyclerView recyclerView;
    private InkePullToRefresh pullToRefresh;

    private OrderAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Shared with loadMoreHelper in initRecyclerView; its has-more flag is set on each successful
     * response.
     */
    private LoadMoreState hasMoreHelper;
    private LoadMoreListener scrollListener;

    /**
     * Pages are numbered from 1; a request for this page replaces the list, and any other page
     * appends to it.
     */
    private final int firstPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.order_activity_layout;
    }

    @Override
    protected void initView() {
        setHeaderTitle(getResources().getString(R.string.order_title));
        // Creates the presenter, so it must run before initRecyclerView, which passes the
        // presenter to the adapter.
        setupContentLayout();

        recyclerView = (RecyclerView) findViewById(R.id.shop_recycleview);
        pullToRefresh = (InkePullToRefresh) findViewById(R.id.shop_pulltorefresh);

        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on each resume, which also resets the load-more helper once it
        // exists.
        loadPage(firstPage);
    }

    @Override
    protected void initData() {

        showProgress();

        // This registration pairs with the unregister in onDestroy; the PayParams subscriber
        // depends on it.
        EventBus.getDefault().register(this);
    }

    private void setupContentLayout() {
        presenter = new OrderListPresenter(this);
    }

    private void loadPage(int page) {
        // The helper is null only until initRecyclerView has run; resetting it on page 1 restarts
        // load-more paging.
        if (page == firstPage && loadMoreHelper != null) {
            loadMoreHelper.reset();
        }
        presenter.loadOrderList(page);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        // Top spacing for every item
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Pixels added above every item, including the first.
            private int offset = 20;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = offset;
            }
        });

        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPage(firstPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

        adapter = new OrderAdapter(OrderActivity.this, presenter);
        recyclerView.setAdapter(adapter);
        hasMoreHelper = new LoadMoreState();
        scrollListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Requests the page after the one the helper reports.
                loadPage(page + 1);
            }

            @Override
            public void onLoadMoreResult(boolean hasMoreData) {
                if (loadMoreHelper == null) return;
                if (hasMoreData) {
                    loadMoreHelper.onLoadMoreDone();
                } else {
                    loadMoreHelper.onLoadMoreFailed();
                }
            }
        };
        // Built once, from the adapter's item list, the scroll listener and the shared has-more
        // state.
        if (loadMoreHelper == null) {
            loadMoreHelper = LoadMoreHelper.create(this, recyclerView, scrollListener, adapter.getItems(), adapter);
            loadMoreHelper.setLoadMoreState(hasMoreHelper);
            loadMoreHelper.reset();
        }
    }

    @Override
    public void onGetOrderListSuccess(OrderBean data, final int page) {

        // More pages are assumed only when the page came back full: a list of exactly 20 sets
        // hasMore, while 15, 0 or a missing info or list clears it.
        hasMoreHelper.setHasMore(data != null && data.getInfo() != null && !com.meelive.ingkee.base.utils.collection.CollectionUtils.isEmpty(data.getInfo().getList()) && data.getInfo().getList().size() == 20);
        // Page 1 has no pending load-more to finish; later pages mark it done before their items
        // are shown.
        if (page != firstPage) {
            scrollListener.onLoadMoreResult(true);
        }
        showOrderList(data, page);
    }

    @Override
    public void onGetOrderListFail(String error, final int page) {
        hideProgress();
        // A failed later page only marks the load-more as failed and keeps the items already
        // shown; a failed first page empties the list, ends the refresh and shows the empty view.
        if (page != firstPage) {
            scrollListener.onLoadMoreResult(false);
        } else {
            if (adapter.getItems() != null && adapter.getItems().size() != 0) {
                adapter.getItems().clear();
            }
            adapter.notifyDataSetChanged();
            pullToRefresh.refreshComplete();
            showEmptyView();
        }
    }

    private void showEmptyView() {
        showExceptionView(getResources().getString(R.string.order_list_none_data_title), R.mipmap.order_no_data_icon);
    }

    @Override
    public void onSureDeliverySuccess(BaseModel baseModel) {
        // autoRefresh triggers the pull-to-refresh handler, which reloads page 1 so the changed
        // status appears.
        pullToRefresh.autoRefresh();
    }

    @Override
    public void onCancelRefundSuccess(BaseModel baseModel) {
        pullToRefresh.autoRefresh();
    }

    @Override
    public void createPayOrderDone(WxPaymentCreateModel wxPaymentCreateModel) {
        // Hands the created payment to WxPayManager; the list refreshes only when a PayParams
        // event arrives on the EventBus.
        WxPayManager.getInstance(ContextHolder.getContext()).pay(wxPaymentCreateModel);
    }

    @Override
    public void setPresenter(OrderListContract.OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    private void showOrderList(OrderBean data, final int page) {
        hideProgress();

        pullToRefresh.refreshComplete();
        // A null body or info shows the empty view whatever the page number, while an empty list
        // does so only on page 1, leaving earlier items in place for later pages.
        if (data == null) {
            showEmptyView();
            return;
        }

        OrderBean.InfoBean info = data.getInfo();
        if (info == null) {
            showEmptyView();
            return;
        }
        hideExceptionView();
        List<OrderInfoBean> list = info.getList();
        if (list == null || list.size() == 0) {
            if (page == firstPage) {
                showEmptyView();
            }
            return;
        }

        List<AdapterItem> viewModels = new ArrayList<>();
        for (OrderInfoBean order : info.getList()) {
            // Every order uses view type 0 in the adapter.
            viewModels.add(new AdapterItem(0, order));
        }

        // Clearing only on page 1 makes a refresh replace the list while load-more appends to it.
        if (page == firstPage) adapter.clearItems();
        adapter.addItems(viewModels);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayParams params) {
        pullToRefresh.autoRefresh();
    }

}
