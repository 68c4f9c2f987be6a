/*
 * Shows the store summary as a vertical RecyclerView filled by SummaryAdapter, with the header
 * title taken from the summary_title string.
 */
package com.wellara.faceshop.store.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.store.adapter.SummaryAdapter;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;

public class SummaryActivity extends BaseActivity{
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.summary_activity_layout;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.shop_recycleview);
        setupContentLayout();
    }

    private void setupContentLayout() {
        // Declares that adapter changes don't alter the list's own size, so it need not remeasure
        // itself for them.
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        // A new view pool, so recycled item views are not shared with any other list.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        SummaryAdapter adapter = new SummaryAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setHeaderTitle(getResources().getString(R.string.summary_title));
    }
}
