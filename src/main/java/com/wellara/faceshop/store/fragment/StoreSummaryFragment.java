/*
 * Shows a store's description as a single item in a vertical list, or an empty-state text when
 * there is none. Nothing is requested here: initData registers an observer with the hosting
 * StoreActivity, which calls it with the loaded shop info.
 */
package com.wellara.faceshop.store.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.store.activity.StoreActivity;
import com.wellara.faceshop.store.adapter.StoreSummaryAdapter;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.recycleview.helper.RecyclerItem;

public class StoreSummaryFragment extends BaseFragment {

    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private StoreSummaryAdapter adapter;
    /**
     * One observer instance per fragment; it forwards the shop info to showShopInfo.
     */
    private MyObserver observer = new MyObserver();

    @Override
    protected int getLayoutId() {
        return R.layout.store_summary_fragment_layout;
    }

    @Override
    protected void initViews(View v) {
        emptyTextView = (TextView) v.findViewById(R.id.store_summary_none_title_tv);
        recyclerView = (RecyclerView) v.findViewById(R.id.shop_recycleview);
        setupRecyclerView();
    }

    @Override
    protected void initData() {
        registerObserver();
    }

    private void registerObserver() {
        // The host must be a StoreActivity for the cast. Registration is skipped when there is no
        // activity or it is finishing, and then no shop info reaches this fragment.
        if (getActivity() != null&&!getActivity().isFinishing()) {
            ((StoreActivity)getActivity()).setObserverArguments(observer);
        }
    }

    private class MyObserver implements StoreActivity.ShopInfoObserver {

        @Override
        public void onShopInfoLoaded(ShopInfoBean shopInfoBean) {
            showShopInfo(shopInfoBean);
        }
    }

    private void showShopInfo(ShopInfoBean shopInfoBean) {
        // A null bean and an empty description both show the empty text; otherwise the description
        // is added as one item of view type 1.
        if (shopInfoBean != null) {
            if(TextUtils.isEmpty(shopInfoBean.getShop_desc())){
                emptyTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.addData(new RecyclerItem(1,shopInfoBean.getShop_desc()));
            adapter.notifyDataSetChanged();
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        SafeLinearLayoutManager llm = new SafeLinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        adapter = new StoreSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
