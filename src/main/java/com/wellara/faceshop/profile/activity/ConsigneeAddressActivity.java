/*
 * Lists the user's consignee addresses in either a management mode or a pick-for-order mode,
 * chosen by the FROM_ORDER extra. The presenter reloads the list on every resume, on
 * pull-to-refresh and after a delete, and showAddressList rebuilds the shared addressList that the
 * adapter draws from. In order mode, a tapped item is returned as "address_info", and finish also
 * sets a result when the list has zero or one entry. A connectivity receiver registered in
 * initData and removed in onDestroy shows or hides the network error banner.
 */
package com.wellara.faceshop.profile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.home.net.NetworkConnectChangedReceiver;
import com.wellara.faceshop.profile.adapter.ConsigneeAddressRecyclerAdapter;
import com.wellara.faceshop.profile.contract.AddressContract;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressModel;
import com.wellara.faceshop.profile.presenter.AddressListPresenterImpl;
import com.wellara.faceshop.store.region.RegionManager;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.ui.refresh.InkePullToRefresh;
import com.meelive.ingkee.base.utils.ContextHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConsigneeAddressActivity extends BaseActivity implements View.OnClickListener, AddressContract.AddressListView {

    /**
     * Result extra key; finish puts 10 under it when the list is empty.
     */
    public static final String ADDRESS_SELECT_MSG = "address_select_msg";
    public static final String FROM_ORDER = "from_order";
    /**
     * Broadcast action the receiver listens for; it is the platform connectivity-change action.
     */
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    SafeLinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private InkePullToRefresh refreshLayout;
    private LinearLayout networkErrorLayout;
    private NetworkConnectChangedReceiver networkReceiver;

    private AddressContract.AddressListPresenter presenter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by a
     * notify call rather than replaced.
     */
    List<ConsigneeAddressListItemModel> addressList = new ArrayList<>();
    ConsigneeAddressRecyclerAdapter adapter;

    private boolean fromOrder;

    @Override
    public void setPresenter(AddressContract.AddressListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * In order mode the list is opened for a result with request code 101, but only if the context
     * is an Activity; any other context starts nothing. Management mode uses a plain start.
     */
    public static void actionStartActivity(Context context, boolean fromOrder) {
        Intent intent = new Intent(context, ConsigneeAddressActivity.class);
        intent.putExtra(FROM_ORDER, fromOrder);
        if (fromOrder) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 101);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void endRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Read before super.onCreate so initView and initData can see the mode.
        fromOrder = getIntent().getBooleanExtra(FROM_ORDER, false);
        super.onCreate(bundle);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.consignee_address_layout;
    }

    @Override
    protected void initView() {
        // Order mode adds a header option that opens the management screen through
        // onHeaderOptionalClick.
        if (!fromOrder) {
            setHeaderTitle("管理收货地址");
        } else {
            setHeaderTitle("收货地址");
            setOptionalText("管理地址");
        }
        networkErrorLayout = (LinearLayout) findViewById(R.id.network_err_llyt);
        LinearLayout addNew = (LinearLayout) findViewById(R.id.add_new_consignee_address);//添加
        recyclerView = (RecyclerView) findViewById(R.id.consignee_address_recycler);
        refreshLayout = (InkePullToRefresh) findViewById(R.id.address_refresh);
        // Pulling down calls the presenter, which is created in initData, so a refresh depends on
        // initData having run.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadAddresses();
            }
        });
        // The empty state is shown from the start and pull-to-refresh is disabled until
        // showAddressList finds entries.
        showEmptyState();
        addNew.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        registerNetworkReceiver();

        presenter = new AddressListPresenterImpl(this);
        // The adapter receives the mode and the presenter, so item actions can call the presenter
        // directly.
        adapter = new ConsigneeAddressRecyclerAdapter(this, addressList, fromOrder, presenter);
        layoutManager = new SafeLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setDefaultChangeListener(new ConsigneeAddressRecyclerAdapter.DefaultChangeListener() {
            @Override
            public void onDefaultChanged(final int from, final int to) {
                // Posting delays the two item refreshes to a later pass of the main loop. A
                // negative index on either side skips both refreshes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (from >= 0 && to >= 0) {
                            adapter.notifyItemChanged(from);
                            adapter.notifyItemChanged(to);
                        }
                    }
                });
            }
        });


        // The chosen item goes back with RESULT_OK before finish runs. The finish override then
        // replaces the result only when the list has one entry, and that entry is the same item.
        adapter.setItemClickListener(new ConsigneeAddressRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("address_info", addressList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up addresses added or edited on the form page.
        presenter.loadAddresses();
    }

    @Override
    public void finish() {
        // Empty list: returns ADDRESS_SELECT_MSG = 10. One entry: returns it as "address_info".
        // Two or more: keeps any result set earlier, such as by an item click, and otherwise sets
        // none.
        if (addressList.size() == 0) {
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_SELECT_MSG, 10);
            setResult(RESULT_OK, intent);
        } else if (addressList.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra("address_info", addressList.get(0));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    @Override
    public void optComplete() {
        presenter.loadAddresses();
        ToastUtil.show("删除地址成功");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_consignee_address:/*添加一个地址*/
                Intent intent = new Intent(this, AddNewConsigneeAddressActivity.class);
                intent.putExtra(AddNewConsigneeAddressActivity.UPDATE_ADDRESS, false);//更新地址，默认是否
               // An empty list marks the new address as the first one, so the form hides the
               // default option and saves it as default.
               if (addressList.size() == 0 ) intent.putExtra(AddNewConsigneeAddressActivity.SET_FIRST_ADDRESS, true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onHeaderOptionalClick() {
        super.onHeaderOptionalClick();
        // The header option opens this screen again in management mode with a plain start.
        actionStartActivity(this, false);
    }

    @Override
    public void showAddressList(ConsigneeAddressModel data) {
        // Cleared first, so every branch below leaves only the newly loaded entries.
        addressList.clear();//先清除所有数据
        if (data.info != null && data.info.list != null && data.info.list.size() > 0) {
            if (data.info.list.size() > 0) {
                setupContentLayout();
                for (ConsigneeAddressListItemModel itemModel : data.info.list) {
                    // Each entry is copied. Province and city names are resolved locally from
                    // their ids, and isDefault is reset so that the rules below alone decide it.
                    ConsigneeAddressListItemModel model = new ConsigneeAddressListItemModel();
                    model.userId = itemModel.userId;
                    model.addressId = itemModel.addressId;
                    model.provinceId = itemModel.provinceId;
                    model.provinceName = RegionManager.getInstance().getProvinceNameById(itemModel.provinceId);
                    model.cityId = itemModel.cityId;
                    model.cityName = RegionManager.getInstance().getCityNameById(itemModel.provinceId, itemModel.cityId);
                    model.consignee = itemModel.consignee;
                    model.mobile = itemModel.mobile;
                    model.address = itemModel.address;
                    model.isDefault = false;
                    addressList.add(model);
                }
                // A single address becomes the default and is cached as the current address.
                if (addressList.size() == 1) {
                    addressList.get(0).isDefault = true;
                    RegionManager.getInstance().saveAddress(addressList.get(0));
                }


                // An item whose id matches the cached address is marked default; if none matches,
                // no item is marked. This branch notifies and returns early, and the rest fall
                // through to the notify below.
                ConsigneeAddressListItemModel recentUsedAddressModel = RegionManager.getInstance().getCachedAddress();
                if (recentUsedAddressModel != null) {
                    for (ConsigneeAddressListItemModel itemModel : addressList) {
                        if (itemModel.addressId == recentUsedAddressModel.addressId) {
                            itemModel.isDefault = true;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            // Reached when info or list is null, or the list is empty.
            showEmptyState();
        }

        adapter.notifyDataSetChanged();

    }

    private void setupContentLayout(){
        hideExceptionView();
        refreshLayout.setPullRefreshEnable(true);
    }

    private void showEmptyState() {
        showExceptionView(ContextHolder.getString(R.string.empty_address_1), R.drawable.empty_address);
        // the empty view lies under the list so that its add bar stays in sight
        contentView.bringToFront();
        // Pull-to-refresh is turned off while the empty view shows and turned back on in
        // setupContentLayout.
        refreshLayout.setPullRefreshEnable(false);
    }

    private void setNetworkErrorVisible(boolean isAvailable) {
        // The banner may not be bound yet, in which case the callback does nothing.
        if (networkErrorLayout == null) {
            return;
        }
        if (isAvailable) {
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // While offline, tapping the banner opens the system wireless settings.
            networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkConnectChangedReceiver(new NetworkConnectChangedReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean isAvailable) {
                setNetworkErrorVisible(isAvailable);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_ACTION);
        Objects.requireNonNull(this).registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Unregisters only when a receiver was created.
        if (networkReceiver != null) {
            Objects.requireNonNull(this).unregisterReceiver(networkReceiver);
        }
    }
}
