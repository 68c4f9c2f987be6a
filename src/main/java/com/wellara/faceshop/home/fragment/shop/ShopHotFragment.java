/*
 * Shows the hot page as a two-column grid mixing section titles, live items and banners. initData
 * creates a ShopTopPresenter bound to this view and shows progress. Every onResume and every
 * pull-to-refresh call loadShopContent, and the presenter replies through showShopContent or
 * showContentError. renderContent turns each content entry into tagged ItemContainer rows for
 * ShopHotAdapter according to its node type.
 */
package com.wellara.faceshop.home.fragment.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.home.adapter.hot.ShopHotAdapter;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopContentContract;
import com.wellara.faceshop.home.presenter.ShopTopPresenter;
import com.wellara.faceshop.home.widget.ShopHomeItemDecoration;
import com.meelive.ingkee.base.ui.recycleview.SafeGridLayoutManager;
import com.meelive.ingkee.base.ui.recycleview.helper.ItemContainer;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopHotFragment extends BaseFragment implements ShopContentContract.ShopContentView {

    private RecyclerView recyclerView;

    private InkePullToRefresh refreshLayout;

    private ShopHotAdapter adapter;

    /**
     * Created in initData; loadData assumes it is already set when onResume first runs.
     */
    private ShopContentContract.ShopContentPresenter presenter;

    @Override
    public void setPresenter(ShopContentContract.ShopContentPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.shop_recycleview);
        refreshLayout = view.findViewById(R.id.shop_pulltorefresh);

        initRecyclerView();
    }

    @Override
    protected void initData() {
        createPresenter();
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume as well as on pull, so a resumed page requests fresh content each
        // time.
        loadData();
    }

    /**
     * 创建 presenter
     */
    private void createPresenter() {
        presenter = new ShopTopPresenter(this);
    }

    private void loadData(){
        presenter.loadShopContent();
    }

    /**
     * 初始化recycleview
     */
    private void initRecyclerView() {
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);
        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(),2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        recyclerView.setRecycledViewPool(recycledViewPool);

        recyclerView.addItemDecoration(new ShopHomeItemDecoration());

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

        adapter = new ShopHotAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 渲染内容
     * @param content
     */
    private void renderContent(List<ShopHotBean.ContentBean> content){
        hideProgress();
        refreshLayout.stopRefresh();

        if (CollectionUtils.isEmpty(content)){
            showDefaultException();
            return;
        }
        hideExceptionView();

        if (!CollectionUtils.isEmpty(adapter.getItems())){
            adapter.getItems().clear();
        }

        for (ShopHotBean.ContentBean contentBean : content){
            if (contentBean == null){
                continue;
            }

            // The literal is on the left of the comparison, so a null node type matches neither
            // branch and the entry is skipped, as is any type other than live or banner.
            if ("live".equals(contentBean.getNode_type())){
                // A live entry with no lives adds nothing, not even its title row.
                if (CollectionUtils.isEmpty(contentBean.getLives())){
                    continue;
                }

                //title
                ItemContainer titleContainer = new ItemContainer(1,contentBean);
                adapter.addItem(titleContainer);

                List<ItemContainer> lives = new ArrayList<>();

                for (int i = 0;i < contentBean.getLives().size();i++){
                    //live
                    ItemContainer container = new ItemContainer(2,contentBean.getLives().get(i));
                    lives.add(container);
                }

                //放入
                adapter.addItems(lives);
            }else if ("banner".equals(contentBean.getNode_type())){
                //banner
                ItemContainer container = new ItemContainer(3,contentBean);
                adapter.addItem(container);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 请求成功
     * @param data
     */
    @Override
    public void showShopContent(List<ShopHotBean.ContentBean> data) {
        renderContent(data);
    }

    /**
     * 请求失败
     * @param msg
     */
    @Override
    public void showContentError(String msg) {
        // Unlike empty content, a failure clears the old rows and refreshes the adapter before
        // showing the exception view.
        hideProgress();
        refreshLayout.stopRefresh();

        if (!CollectionUtils.isEmpty(adapter.getItems())){
            adapter.getItems().clear();
        }
        adapter.notifyDataSetChanged();

        showDefaultException();
    }


    /**
     * Overwrites the presenter field; setPresenter routes here.
     */
    public void attachPresenter(ShopContentContract.ShopContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_hot_fragment_layout;
    }

}
