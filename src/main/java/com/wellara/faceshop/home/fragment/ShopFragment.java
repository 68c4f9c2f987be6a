/*
 * Hosts the shop tab: a ViewPager with two child pages (a follow list and a hot list) driven by a
 * PagerIndicator, plus an error bar that tracks network connectivity. initViews looks up the
 * views, and initData then registers a connectivity receiver and builds the pager, so initData
 * relies on initViews having run first. The receiver's callback passes its connected flag to
 * updateNetworkState, which shows or hides the error bar. onDestroy unregisters the receiver from
 * the same activity it was registered on.
 */
package com.wellara.faceshop.home.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseFragment;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.home.adapter.PageIndicatorFragmentAdapter;
import com.wellara.faceshop.home.fragment.shop.ShopFollowFragment;
import com.wellara.faceshop.home.fragment.shop.ShopHotFragment;
import com.wellara.faceshop.home.net.NetworkConnectChangedReceiver;
import com.wellara.faceshop.home.widget.indicator.PagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopFragment extends BaseFragment {

    private ViewPager shopViewPager;

    private List<Fragment> fragments;

    private PagerIndicator indicator;

    private NetworkConnectChangedReceiver networkReceiver;

    private LinearLayout networkErrorLayout;

    /**
     * Broadcast action for connectivity changes; it is the only action in the filter built by
     * registerNetworkReceiver.
     */
    private static final String connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the style is set again whenever the fragment comes back to the
        // foreground.
        StatusBarUtil.setStatusBarStyle(getActivity(), 0, 1);
    }

    @Override
    protected void initViews(View view) {
        networkErrorLayout = view.findViewById(R.id.network_err_llyt);
        shopViewPager = view.findViewById(R.id.shop_viewpager);
        indicator = view.findViewById(R.id.shop_pageindicator);
        indicator.setUnderlinePadding(30);

    }

    /**
     * Called from the receiver callback with the current connected flag. The null check covers a
     * callback that arrives while the layout has not been looked up.
     */
    private void updateNetworkState(boolean isConnected) {
        if (networkErrorLayout == null) {
            return;
        }

        if (isConnected) {
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // While disconnected, tapping the bar opens the system wireless settings screen. The
            // listener is set again on each disconnected callback, replacing the previous one.
            networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The receiver is registered before the pager is built and stays registered until
        // onDestroy.
        registerNetworkReceiver();

        initPager();
    }


    /**
     * Builds the pages in a fixed order: position 0 is the follow page and position 1 the hot
     * page, matching the order of the two title strings passed to the adapter.
     */
    private void initPager() {
        fragments = new ArrayList<>();

        ShopFollowFragment shopFollowFragment = new ShopFollowFragment();
        ShopHotFragment shopHotFragment = new ShopHotFragment();
        fragments.add(shopFollowFragment);
        fragments.add(shopHotFragment);

        // getItem and getCount read straight from the fragments list, so adding a page means
        // adding both a fragment and its title at the same index.
        shopViewPager.setAdapter(new PageIndicatorFragmentAdapter(getChildFragmentManager(),fragments,new String[]{getResources().getString(R.string.shop_follow_title)
                , getResources().getString(R.string.shop_hot_title)}) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return super.getPageTitle(position);
            }
        });

        indicator.setViewPager(shopViewPager);
        // Opens on position 1, the hot page, with a smooth scroll from the follow page.
        shopViewPager.setCurrentItem(1,true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver lives until the fragment itself
        // is destroyed rather than just its view.
        unregisterNetworkReceiver();
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            Objects.requireNonNull(getActivity()).unregisterReceiver(networkReceiver);
        }
    }

    private void registerNetworkReceiver() {
        // The anonymous listener holds a reference to this fragment and forwards the connectivity
        // flag to updateNetworkState.
        networkReceiver = new NetworkConnectChangedReceiver(new NetworkConnectChangedReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean networkState) {
                updateNetworkState(networkState);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(connectivityChangeAction);
        Objects.requireNonNull(getActivity()).registerReceiver(networkReceiver,intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_layout;
    }
}
