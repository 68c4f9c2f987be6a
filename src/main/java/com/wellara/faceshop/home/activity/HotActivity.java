/*
 * Screen showing one category's recommended shops in a two-column grid. initData reads the title
 * and category key from the launching Intent, creates RecommendPresenter and requests the list,
 * and pull-to-refresh repeats the same request with the stored key. Results come back through
 * onGetShopRecommendListSuccess or onGetShopRecommendListFail. Nothing here pages, so each
 * successful non-empty response replaces every item, and a null, empty or failed result shows the
 * exception view.
 */
package com.wellara.faceshop.home.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.home.adapter.hot.ShopListAdapter;
import com.wellara.faceshop.home.bean.LivesBean;
import com.wellara.faceshop.home.contract.RecommendContract;
import com.wellara.faceshop.home.presenter.RecommendPresenter;
import com.wellara.faceshop.home.widget.ShopItemDecoration;
import com.meelive.ingkee.base.ui.recycleview.helper.AdapterItem;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 热门
 */
public class HotActivity extends BaseActivity implements RecommendContract.RecommendView {

    private RecyclerView recyclerView;
    private InkePullToRefresh pullToRefresh;

    private ShopListAdapter adapter;

    private RecommendPresenter presenter;

    /**
     * Intent extra keys a caller sets to launch this screen: the header title and the category key
     * sent to the presenter. A missing extra yields null from getStringExtra, which is passed on
     * as is.
     */
    public static final String TITLE_INTENT_ACTION = "title_intent_action";
    public static final String TABKEY_INTENT_ACTION = "tabkey_intent_action";

    /**
     * Category from the launching Intent, kept so pull-to-refresh can repeat the same request.
     */
    private String categoryKey;


    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.shop_recycleview);
        pullToRefresh = (InkePullToRefresh) findViewById(R.id.shop_pulltorefresh);
        setupRecyclerView();
    }

    private void setupContentLayout() {
        presenter = new RecommendPresenter(this);
    }

    private void requestRecommendList(String categoryKey) {
        presenter.loadRecommendList(categoryKey);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Two items per row, laid out top to bottom.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.addItemDecoration(new ShopItemDecoration());

        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh uses the stored categoryKey, so it reloads the category this screen was
                // opened with.
                requestRecommendList(categoryKey);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

        adapter = new ShopListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE_INTENT_ACTION);
        categoryKey = intent.getStringExtra(TABKEY_INTENT_ACTION);

        setHeaderTitle(title);
        setupContentLayout();
        // Progress shows until either callback hides it.
        showProgress();
        requestRecommendList(categoryKey);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_activity_layout;
    }

    @Override
    public void setPresenter(RecommendContract.RecommendPresenter presenter) {

    }

    /**
     * Progress and the refresh animation end first, so the UI settles whatever the result.
     */
    private void showShops(List<LivesBean> lives) {
        hideProgress();
        pullToRefresh.refreshComplete();

        // A null or empty list leaves the previous rows in the adapter behind the exception view,
        // whereas the failure path clears them.
        if (CollectionUtils.isEmpty(lives)) {
            showExceptionView();
            return;
        }

        hideExceptionView();


        // Old items are dropped only after the new list is known to be non-empty, so a good
        // response fully replaces the grid.
        if (!CollectionUtils.isEmpty(adapter.getData())) {
            adapter.getData().clear();
        }

        for (LivesBean live : lives) {
            // Null entries are skipped so each grid item wraps a real LivesBean; e.g. a list of 5
            // with one null gives 4 items.
            if (live == null) {
                continue;
            }
            AdapterItem shopPresenterAdapter = new AdapterItem(live);
            adapter.addItem(shopPresenterAdapter);
        }

        // One full notify after all items are added, since the whole data set changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetShopRecommendListSuccess(List<LivesBean> lives) {
        showShops(lives);
    }


    @Override
    public void onGetShopRecommendListFail(String error) {
        hideProgress();

        // A failure empties the grid before the exception view is shown.
        if (!CollectionUtils.isEmpty(adapter.getData())) {
            adapter.getData().clear();
        }
        adapter.notifyDataSetChanged();

        pullToRefresh.refreshComplete();

        showExceptionView();

    }

}
