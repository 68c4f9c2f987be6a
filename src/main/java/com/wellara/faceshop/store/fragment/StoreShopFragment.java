/*
 * Shows one store's items in a two-column grid with paged loading. The two-argument constructor
 * stores the store id and adapter type in the arguments, initViews reads them back and builds the
 * list and a LoadMoreHelper, and initData creates the presenter and requests page 1. Results come
 * back through showStoreList or showError. Page 1 clears the adapter and may show the empty-state
 * text, while later pages append and tell the helper whether loading succeeded.
 */
package com.wellara.faceshop.store.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.home.widget.ShopItemDecoration;
import com.wellara.faceshop.store.adapter.StoreShopAdapter;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.bean.StoreListBean;
import com.wellara.faceshop.store.contract.StoreListContract;
import com.wellara.faceshop.store.presenter.StoreListPresenterImpl;
import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.meelive.ingkee.base.ui.recycleview.helper.LoadMoreHelper;
import com.meelive.ingkee.base.ui.recycleview.helper.RecyclerItem;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreFooter;
import com.meelive.ingkee.base.ui.recycleview.other.LoadMoreListener;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import java.util.List;
import java.util.Objects;

public class StoreShopFragment extends BaseFragment implements StoreListContract.StoreListView {
    private int storeId;
    private int adapterType;
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private StoreShopAdapter adapter;
    /**
     * The first page number; requesting it resets the pagination helper, and its result clears the
     * adapter before adding items.
     */
    private final int initialPage = 1;
    private LoadMoreHelper paginationHelper;
    private LoadMoreListener loadMoreListener;
    private LoadMoreFooter footerAdapter;

    private StoreListContract.StoreListPresenter presenter;

    /**
     * Used when the system recreates the fragment; the ids come back with its arguments.
     */
    public StoreShopFragment() {
    }

    /**
     * Puts the ids under the keys initViews reads, so they come back with the arguments when the
     * fragment is recreated through the no-argument constructor.
     */
    public StoreShopFragment(int shopId, int shopType) {
        Bundle arguments = new Bundle();
        arguments.putInt("shopId", shopId);
        arguments.putInt("shopType", shopType);
        setArguments(arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_shop_fragment_layout;
    }

    @Override
    protected void initViews(View v) {
        // Arguments must have been set; a missing key reads as 0. adapterType has to be read
        // before setupRecyclerView, which hands it to the adapter.
        storeId = getArguments().getInt("shopId");
        adapterType = getArguments().getInt("shopType");
        // Keeps the page at least half the screen tall, for example 960 px on a 1920 px screen, so
        // a short or empty list still takes up space.
        v.setMinimumHeight(DensityUtil.getScreenHeight(Objects.requireNonNull(getActivity())) / 2);
        emptyTextView = (TextView) v.findViewById(R.id.store_shop_none_title_tv);
        recyclerView = (RecyclerView) v.findViewById(R.id.shop_recycleview);
        setupRecyclerView();
        footerAdapter = new LoadMoreFooter();
        loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page, int currentItemSize) {
                // Asks for the page after the one the helper reports, e.g. a reported 1 requests
                // page 2.
                loadStoreList(storeId, page + 1);
            }

            @Override
            public void onLoadStateChanged(boolean enabled) {
                if (paginationHelper == null)
                    return;
                if (enabled) {
                    paginationHelper.loadMoreComplete();
                } else {
                    paginationHelper.loadMoreFail();
                }
            }
        };
        // The helper is built once, after setupRecyclerView, because it needs the adapter and its
        // backing data list; reset puts it in its starting state before the first page loads.
        if (null == paginationHelper) {
            paginationHelper = LoadMoreHelper.create(getContext(), recyclerView, loadMoreListener, adapter.getData(), adapter);
            paginationHelper.setFooter(footerAdapter);//设置footer
            paginationHelper.reset();
        }
    }

    private void initPresenter() {
        presenter = new StoreListPresenterImpl(this);
    }

    @Override
    protected void initData() {
        // The presenter must exist before loadStoreList runs, since that method calls it;
        // onLoadMore relies on this too.
        initPresenter();
        loadStoreList(this.storeId, initialPage);
    }

    /**
     * 加载店铺列表
     *
     * @param page 页码
     */
    private void loadStoreList(long id, int page) {
        // A request for page 1 starts over, so the helper's load-more state is reset before the
        // call rather than when the result arrives.
        if (page == 1) {
            if (null != paginationHelper) {
                paginationHelper.reset();//重置加载更多状态
            }
        }
        presenter.loadStoreList(id, page);
    }

    private void setupRecyclerView() {
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        recyclerView.addItemDecoration(new ShopItemDecoration());
        adapter = new StoreShopAdapter(getActivity(), adapterType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showStoreList(StoreListBean storeList, int page) {
        // More pages are assumed only when this page held exactly 20 items. With 20 items hasMore
        // is set, with 13 or none it is cleared, and a null response counts as none.
        final boolean hasMore = (storeList != null && storeList.getInfo() != null && !CollectionUtils.isEmpty(storeList.getInfo().getList()) && storeList.getInfo().getList().size() == 20);
        footerAdapter.setHasMore(hasMore);
        // Page 1 has no pending load-more to finish; later pages mark it complete so the footer
        // can load again.
        if (page != 1) {
            //正常状态
            loadMoreListener.onLoadStateChanged(true);
        }
        updateStoreList(storeList, page);
    }

    @Override
    public void showError(String message) {
        // Any failure, on any page, marks the load-more as failed; the list and the empty-state
        // view stay as they were.
        loadMoreListener.onLoadStateChanged(false);
    }

    @Override
    public void setPresenter(StoreListContract.StoreListPresenter presenter) {
        this.presenter = presenter;
    }

    private void updateStoreList(StoreListBean storeList, int page) {
        if (page == 1) {
            // Page 1 replaces what was shown, and an empty or missing page 1 shows the empty text.
            // An empty later page leaves the current items and views unchanged.
            if (!CollectionUtils.isEmpty(adapter.getData())) {
                adapter.clearData();//重置所有数据
            }
            if (storeList == null || storeList.getInfo() == null || CollectionUtils.isEmpty(storeList.getInfo().getList())) {
                emptyTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        if (storeList != null && storeList.getInfo() != null) {
            List<ListBean> shopInfoBeen = storeList.getInfo().getList();
            if (!CollectionUtils.isEmpty(shopInfoBeen)) {
                emptyTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Each item is appended wrapped in a RecyclerItem, and the whole list is redrawn
                // once after the loop.
                for (ListBean dataBean : shopInfoBeen) {
                    adapter.addData(new RecyclerItem(dataBean));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
