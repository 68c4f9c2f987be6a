/*
 * Shows the follow list as a two-column grid of live items under a title row that opens
 * FollowActivity. initData creates a ShopHotPresenter bound to this view and shows progress. Every
 * onResume and every pull-to-refresh ask the presenter to load, so initData must have run before
 * the first onResume. The presenter answers through showShopHot, which flattens the returned
 * content entries into ItemContainer rows for ShopListAdapter, or through showHotError, which
 * empties the grid. Both callbacks end the progress and refresh states before anything else.
 */
package com.wellara.faceshop.home.fragment.shop;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.home.activity.FollowActivity;
import com.wellara.faceshop.home.adapter.hot.ShopListAdapter;
import com.wellara.faceshop.home.bean.LivesBean;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopHotContract;
import com.wellara.faceshop.home.presenter.ShopHotPresenter;
import com.wellara.faceshop.home.widget.ShopItemDecoration;
import com.meelive.ingkee.base.ui.recycleview.helper.ItemContainer;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopFollowFragment extends BaseFragment implements ShopHotContract.ShopHotView {

    private RecyclerView recyclerView;

    private InkePullToRefresh refreshLayout;

    private ShopListAdapter adapter;

    /**
     * Set by createPresenter, or replaced through setPresenter and attachPresenter; loadData calls
     * it without a null check.
     */
    private ShopHotContract.ShopHotPresenter presenter;

    /**
     * Header text that takes the title of a content entry during rendering; with several entries,
     * the last non-null entry decides it.
     */
    private TextView titleView;

    @Override
    public void setPresenter(ShopHotContract.ShopHotPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(R.id.shop_follow_title_item_tv);
        recyclerView = view.findViewById(R.id.shop_recycleview);
        refreshLayout = view.findViewById(R.id.shop_pulltorefresh);
        LinearLayout shopFollowItemLlyt = view.findViewById(R.id.shop_follow_title_item_llyt);

        initRecyclerView();

        shopFollowItemLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FollowActivity.class);
                Objects.requireNonNull(getContext()).startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        createPresenter();
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from FollowActivity requests the list again.
        loadData();
    }

    /**
     * 创建 presenter
     */
    private void createPresenter() {
        presenter = new ShopHotPresenter(this);
    }

    private void loadData(){
        presenter.loadShopHot();
    }

    /**
     * 初始化recycleview
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        // Each page builds its own RecycledViewPool rather than sharing one with the hot page.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        recyclerView.setRecycledViewPool(recycledViewPool);

        recyclerView.addItemDecoration(new ShopItemDecoration());

        recyclerView.setNestedScrollingEnabled(true);

        //refresh
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

        });

        adapter = new ShopListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 渲染内容
     * @param data
     */
    private void renderContent(List<ShopHotBean.ContentBean> data){
        hideProgress();
        refreshLayout.stopRefresh();

        if (CollectionUtils.isEmpty(data)){
            showDefaultException();
            return;
        }

        if (!CollectionUtils.isEmpty(adapter.getItems())){
            adapter.getItems().clear();
        }

        List<ItemContainer> lists = new ArrayList<>();

        if (data.size() == 1) {
            appendSingleLive(data, lists);
        }else {
            appendLives(data, lists);
        }

        adapter.addItems(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the exception view up front, so input whose entries all lack lives renders an empty
     * grid rather than the exception. Every non-null entry sets the title, so the last one wins:
     * titles "A", "", "C" leave "C" shown, while "A", "C", "" hide it. Lives from all entries are
     * appended in order with nulls skipped; entries with 2 and 3 lives give 5 rows.
     */
    private void appendLives(List<ShopHotBean.ContentBean> data, List<ItemContainer> lists) {
        hideExceptionView();

        for (ShopHotBean.ContentBean contentBean : data){
            if (contentBean == null){
                continue;
            }

            if (TextUtils.isEmpty(contentBean.getTitle())){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setText(contentBean.getTitle());
                titleView.setVisibility(View.VISIBLE);
            }

            if (CollectionUtils.isEmpty(contentBean.getLives())){
                continue;
            }

            for (LivesBean livesBean : contentBean.getLives()){
                if (livesBean == null){
                    continue;
                }

                //live
                ItemContainer container = new ItemContainer(livesBean);
                lists.add(container);
            }
        }
    }

    /**
     * Unlike appendLives, an entry without lives shows the default exception view. A null first
     * entry returns with lists still empty and the exception view untouched, so renderContent then
     * shows an empty grid. The notifyDataSetChanged calls on the early returns are followed by
     * another one in renderContent.
     */
    private void appendSingleLive(List<ShopHotBean.ContentBean> data, List<ItemContainer> lists) {
        ShopHotBean.ContentBean contentBean = data.get(0);
        if (contentBean == null){
            adapter.notifyDataSetChanged();
            return;
        }

        if (TextUtils.isEmpty(contentBean.getTitle())){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setText(contentBean.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }

        if (CollectionUtils.isEmpty(contentBean.getLives())){
            showDefaultException();
            adapter.notifyDataSetChanged();
            return;
        }

        hideExceptionView();

        for (LivesBean livesBean : contentBean.getLives()){
            if (livesBean == null){
                continue;
            }

            //live
            ItemContainer container = new ItemContainer(livesBean);
            lists.add(container);
        }
    }

    /**
     * 请求成功
     * @param data
     */
    @Override
    public void showShopHot(List<ShopHotBean.ContentBean> data) {
        renderContent(data);
    }

    /**
     * 请求失败
     * @param msg
     */
    @Override
    public void showHotError(String msg) {
        // Unlike an empty success, a failure clears the old items and refreshes the adapter before
        // showing the exception view, so earlier rows do not remain behind it.
        hideProgress();
        refreshLayout.stopRefresh();

        if (!CollectionUtils.isEmpty(adapter.getItems())){
            adapter.getItems().clear();
        }
        adapter.notifyDataSetChanged();

        showDefaultException();
    }


    public void attachPresenter(ShopHotContract.ShopHotPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_follow_fragment_layout;
    }
}
