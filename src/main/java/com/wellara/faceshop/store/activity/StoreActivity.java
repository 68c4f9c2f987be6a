/*
 * Shows one seller's store. It reads the seller id and entry source from the launching Intent,
 * asks the presenter for the store details, and fills the header with name, category, sales
 * volume, fans, avatar, live badge and follow state once onGetStoreSuccess delivers a StoreBean.
 * The loaded bean is kept in storeBean and shared by the click handler, the follow callbacks and
 * setObserverArguments, which do nothing until it and its info are non-null. Below the header a
 * ViewPager holds a shop tab and a summary tab, and collapsing the app bar fades in a white top
 * bar that shows the shop name when fully collapsed. Follow taps go through UserProfileManager,
 * and the result is written back into the bean so the next tap picks the opposite action.
 */
package com.wellara.faceshop.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.home.adapter.PageIndicatorFragmentAdapter;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.home.widget.indicator.PagerIndicator;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.wellara.faceshop.room.manager.LiveRoomManager;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.contract.StoreDetailContract;
import com.wellara.faceshop.store.fragment.StoreShopFragment;
import com.wellara.faceshop.store.fragment.StoreSummaryFragment;
import com.wellara.faceshop.store.presenter.StoreDetailPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity implements StoreDetailContract.StoreDetailView{
    /**
     * 涨粉行为来源
     */
    public final static int STORE_INVOEK_FOLLOW_ACTION = 0;

    /**
     * 直播间行为来源
     */
    public final static int STORE_INVOEK_LIVE_ACTION = 1;

    // intent参数
    public final static String STORE_SELLER_ID = "store_seller_id";
    /**
     * Intent extra keys read in initData; a missing extra leaves the value 0.
     */
    public final static String STORE_FROM_SOURCE = "store_from_source";

    /**
     * Latest store from onGetStoreSuccess; it is null until the first load succeeds, so every
     * reader checks it and its info before use.
     */
    private StoreBean storeBean;



    /**
     * 进入店铺所携带的标识用户ID
     */
    private int sellerId = 0;

    /**
     * 1 是从直播间过来 0 市场普通进入
     */
    private int fromSource = 0;

    /**
     * Created in setupContentLayout and may be replaced through setPresenter; loadStore needs it
     * set first.
     */
    private StoreDetailContract.StoreDetailPresenter presenter;

    private TextView shopNameText;
    private TextView shopTypeText;
    private TextView fansText;
    private TextView topNameText;
    private ImageView followButton;
    private ImageView livingButton;
    // The words laid over the follow and living buttons; they follow the buttons' state.
    private TextView followText;
    private TextView livingText;
    private TextView volumeText;
    private RelativeLayout topBarLayout;
    private AppBarLayout appBarLayout;
    /**
     * Set on each app bar offset change: scrollRatio is the collapsed fraction from 0 to 1, and
     * scrollAlpha is that fraction scaled to 0..255.
     */
    private int scrollAlpha;
    private float scrollRatio;
    private SimpleDraweeView userAvatar;
    private ViewPager viewPager;
    private PagerIndicator pageIndicator;


    /**
     * Kept as a field so the adapter's getItem and getCount read the same list, whose order
     * matches the tab titles.
     */
    private List<Fragment> fragments;

    /**
     * Receives the shop info each time the store binds, and at once when the store has already
     * loaded; a null observer is skipped.
     */
    public void setObserverArguments(ShopInfoObserver observer) {
        // Stored even when null, which clears an earlier observer so bindStore stops notifying it.
        this.observer = observer;
        if (observer != null && storeBean != null && storeBean.getInfo() != null) {
            observer.onShopInfoLoaded(storeBean.getInfo());
        }
    }

    private ShopInfoObserver observer;

    /**
     * Callback for code outside this activity that needs the shop info; bindStore calls it after
     * setting the live and follow views.
     */
    public interface ShopInfoObserver {
        void onShopInfoLoaded(ShopInfoBean info);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.store_activity_layout;
    }

    @Override
    protected void initView() {
        hideHeader();
        ImageView backButton = (ImageView) findViewById(R.id.store_header_back_iv);
        appBarLayout = (AppBarLayout) findViewById(R.id.store_appbar_layout);
        topBarLayout = (RelativeLayout) findViewById(R.id.store_shop_top_rlyt);
        livingButton = (ImageView) findViewById(R.id.store_living_iv);
        livingText = (TextView) findViewById(R.id.store_living_tv);
        pageIndicator = (PagerIndicator) findViewById(R.id.shop_pageindicator);
        pageIndicator.setUnderlinePadding(30);

        userAvatar = (SimpleDraweeView) findViewById(R.id.store_user_iv);
        shopNameText = (TextView) findViewById(R.id.store_shop_name_tv);
        shopTypeText = (TextView) findViewById(R.id.store_shop_type_tv);
        fansText = (TextView) findViewById(R.id.store_shop_fans_tv);
        followButton = (ImageView) findViewById(R.id.store_follow_iv);
        followText = (TextView) findViewById(R.id.store_follow_tv);
        topNameText = (TextView) findViewById(R.id.store_shop_top_name_tv);
        volumeText = (TextView) findViewById(R.id.store_shop_volume_tv);
        viewPager = (ViewPager) findViewById(R.id.store_viewpager);

        // One shared listener tells the three buttons apart by view id.
        followButton.setOnClickListener(clickListener);
        livingButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded to minus the total scroll range when
                // collapsed; with a range of 400 and an offset of -100 the ratio is 0.25 and the
                // alpha is (int) 63.75 = 63, so the bar is about a quarter opaque.
                scrollRatio = Math.abs(verticalOffset) / (float) StoreActivity.this.appBarLayout.getTotalScrollRange();
                scrollAlpha = (int) (scrollRatio * 255);
                topBarLayout.setBackgroundColor(Color.argb(scrollAlpha, 255, 255, 255));
                // Only the exact fully collapsed position shows the top name; any other offset
                // hides it, and the visibility check skips hiding it when it is already not
                // visible.
                if (Math.abs(verticalOffset) == StoreActivity.this.appBarLayout.getTotalScrollRange()) {
                    topNameText.setVisibility(View.VISIBLE);
                } else if (topNameText.getVisibility() == View.VISIBLE) {
                    topNameText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        setHeaderTitle("");
        Intent intent = getIntent();
        // Both values must be read before initViewPager, because the shop fragment is built with
        // them.
        sellerId = intent.getIntExtra(STORE_SELLER_ID, 0);
        fromSource =  intent.getIntExtra(STORE_FROM_SOURCE, 0);
        // Creates the presenter that loadStore uses, so this call stays ahead of loadStore.
        setupContentLayout();
        initViewPager();
        // The progress shown here is hidden again in onGetStoreSuccess.
        showProgress();
        loadStore(sellerId);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.store_header_back_iv:
                    finish();
                    break;

                // Taps are ignored until the store has loaded, and repeated taps are dropped when
                // ActionThrottle.isRecentCall, given 1000 and followButton, reports a recent call.
                case R.id.store_follow_iv:
                    if(storeBean == null){
                        return;
                    }
                    if(storeBean.getInfo() == null){
                        return;
                    }
                    if(ActionThrottle.isRecentCall(1000, followButton)){
                        return;
                    }

                    ShopInfoBean info = storeBean.getInfo();
                    // An is_fans of 1 means already following, so the tap unfollows; any other
                    // value follows.
                    if(info.getIs_fans() == 1) {
                        unfollowShop(info.getShop_id());
                    } else {
                        followShop(info.getShop_id());
                    }
                    break;

                case R.id.store_living_iv:
                    // When the store was entered from a live room, the tap closes the store
                    // instead of launching another room.
                    if(fromSource == STORE_INVOEK_LIVE_ACTION) {
                        finish();
                        return;
                    }
                    if(storeBean == null){
                        return;
                    }
                    if(storeBean.getInfo() == null){
                        return;
                    }
                    ShopInfoBean bean = storeBean.getInfo();
                    // Opens the room by the store's live_id and passes the seller id along.
                    LiveRoomManager.launchRoom(StoreActivity.this, bean.getLive_id(), sellerId);
                    break;

                default:
                    break;
            }
        }
    };

    private void loadStore(long sellerId) {
        // The int seller id widens to long here.
        presenter.loadStoreDetail(sellerId);
    }

    private void setupContentLayout() {
        presenter = new StoreDetailPresenterImpl(this);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // The shop tab gets the seller id and entry source; the summary tab takes nothing from
        // here.
        fragments.add(new StoreShopFragment(sellerId, fromSource));
        fragments.add(new StoreSummaryFragment());
        // The two titles pair with the fragments by index: shop first, summary second.
        viewPager.setAdapter(new PageIndicatorFragmentAdapter(getSupportFragmentManager(), fragments,new String[]{getResources().getString(R.string.store_shop_title),getResources().getString(R.string.store_summary_title)}) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(0); // 默认第一页
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onGetStoreSuccess(StoreBean bean) {
        // Stored before binding so the click handler and any later setObserverArguments call see
        // the loaded bean.
        this.storeBean = bean;
        hideProgress();
        bindStore(storeBean);
    }

    @Override
    public void onGetStoreFail(String message) {
    }

    private void bindStore(StoreBean bean) {

        // A missing bean or info leaves every view as it was.
        if (bean == null || bean.getInfo() == null) {
            return;
        }
        ShopInfoBean info = bean.getInfo();
        // 直播状态
        if (info.getIs_living() == 1) {
            livingButton.setVisibility(View.VISIBLE);
            livingText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            livingButton.setVisibility(View.INVISIBLE); // 不显示按钮
            livingText.setVisibility(View.INVISIBLE);
        }
        // 关注状态
        if (info.getIs_fans() == 1) {
            followButton.setImageResource(R.mipmap.store_already_follow_icon);
            followText.setText(R.string.store_followed);
        } else {
            followButton.setImageResource(R.mipmap.store_tobe_follow_icon);
            followText.setText(R.string.store_follow);
        }

        // 通知实现类更新UI
        if(observer != null) {
            // Observers are told before the name, category and counts below are set.
            observer.onShopInfoLoaded(info);
        }


        // 标题
        if (!TextUtils.isEmpty(info.getShop_name())) {
            // Reached only for a non-empty name; an empty one leaves both name views with their
            // previous text.
            shopNameText.setText(info.getShop_name());
        }
        if (!TextUtils.isEmpty(info.getShop_name())) {
            topNameText.setText(info.getShop_name());
        }
        // 分类
        if (TextUtils.isEmpty(info.getCat_name())) {
            // An empty category hides the label but keeps its space.
            shopTypeText.setVisibility(View.INVISIBLE);
        } else {
            shopTypeText.setText(info.getCat_name());
            shopTypeText.setVisibility(View.VISIBLE);
        }
        // 成交量
        volumeText.setText(String.valueOf("" + info.getThirty_days_sales_volume()));

        // 粉丝数
        fansText.setText(String.valueOf("" + info.getFans_num()));

        // shop_url is the image loaded into the avatar view.
        userAvatar.setImageURI(info.getShop_url());
    }

    /**
     * The callback's isFollowed result, not the tap itself, decides the new state; a failure only
     * shows the message and leaves the state unchanged.
     */
    private void followShop(int shopId){
        UserProfileManager.getInstance().followUser(new UserProfileManager.ProfileActionCallback() {
            @Override
            public void onFollowChanged(boolean isFollowed) {
                updateFollowState(isFollowed);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        }, shopId);
    }

    private void updateFollowState(boolean isFollowed){
        if(isFollowed){
            // Writing is_fans back into storeBean makes the next follow tap choose the opposite
            // call.
            storeBean.getInfo().setIs_fans(1);
            followButton.setImageResource(R.mipmap.store_already_follow_icon);
            followText.setText(R.string.store_followed);
        }else{
            storeBean.getInfo().setIs_fans(0);
            followButton.setImageResource(R.mipmap.store_tobe_follow_icon);
            followText.setText(R.string.store_follow);
        }
    }

    /**
     * Same shape as followShop but calls unfollowUser, with the same handling of the result and of
     * failure.
     */
    private  void unfollowShop(int shopId){
        UserProfileManager.getInstance().unfollowUser(new UserProfileManager.ProfileActionCallback() {
            @Override
            public void onFollowChanged(boolean isFollowed) {
                updateFollowState(isFollowed);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        }, shopId);
    }

    @Override
    public void setPresenter(StoreDetailContract.StoreDetailPresenter presenter) {
        // Replaces the presenter made in setupContentLayout; later loadStore calls use this one.
        this.presenter = presenter;
    }


}
