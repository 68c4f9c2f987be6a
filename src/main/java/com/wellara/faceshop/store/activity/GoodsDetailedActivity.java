/*
 * Shows one product's detail screen. It takes a ListBean from the launching Intent, asks the
 * presenter for goods, store and share data by the goods and seller ids, and fills the views as
 * each callback returns. A ViewPager of product images with dot indicators, a scroll-driven fade
 * of the top bar, and one click handler for the live room, store, chat, share and buy actions all
 * work on shared fields: shopGoods is replaced by the fetched goods, shopInfo by the fetched store
 * and shareInfo by the share data. Buying opens a PlaceorderDialog. onActivityResult updates that
 * dialog's address, and a successful order reloads all data.
 */
package com.wellara.faceshop.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.base.util.StatusBarUtil;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.im.manager.IMManager;
import com.wellara.faceshop.pay.placeorder.PlaceorderDialog;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.room.manager.LiveRoomManager;
import com.wellara.faceshop.share.ShareHelper;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.contract.GoodsDetailContract;
import com.wellara.faceshop.store.bean.GoodsBean;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.bean.MediaArrBean;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.presenter.StoreDetailPresenter;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopItemBuy;
import com.wellara.faceshop.track.codegen.TrackInshopItemDetail;
import com.wellara.faceshop.util.NumberFormatUtils;
import com.wellara.faceshop.util.TypefaceCache;
import com.umeng.socialize.utils.ContextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailedActivity extends BaseActivity implements GoodsDetailContract.GoodsDetailView {

  /**
   * Intent extra keys. GOODS_SHOP_INFO carries the parcelable ListBean that onCreate reads.
   */
  public static String GOODS_SHOP_INFO = "goods_shop_info";
  public static String GOODS_FROM_LIVINGROOM = "goods_from_livingroom";

  /**
   * Starts as the ListBean from the Intent and is replaced by the server's goods info in
   * showGoods. Its goods and seller ids drive every request and click action.
   */
  private ListBean shopGoods = null;
  /**
   * Filled only by showStore. The live room and enter store actions read it, so they lack data
   * until the store callback returns.
   */
  private ShopInfoBean shopInfo = null;
  private GoodsDetailContract.GoodsDetailPresenter presenter;

  private ShareHelper shareHelper = null;
  private ShareInfoList shareInfo = null;

  private RelativeLayout goodsLayout;
  private ViewPager goodsImageViewPager;
  private LinearLayout indicatorLayout;
  private TextView goodsNameTv;
  private TextView goodsPriceTv;
  private TextView shippingFeeTv;
  private TextView goodsNumberTv;
  private LinearLayout refundInformLayout;
  private TextView refundInformTv;
  private TextView goodsDescTv;
  private SimpleDraweeView shopUrlView;
  private TextView shopNameTv;
  private TextView catNameTv;
  private TextView salesVolumeTv;
  private TextView fansNumTv;
  private LinearLayout shareLayout;

  /**
   * Backing list for imageAdapter. It is rebuilt wholesale each time goods arrive, so the pages
   * follow the latest fetch.
   */
  private List<SimpleDraweeView> imageViews = new ArrayList<>();

  private  LinearLayout topNavLayout;
  private  Space placeView;
  private  RelativeLayout topNavBar;
  /**
   * statusBarHeight, topNavHeight and scrollThreshold are set in setupContentLayout. The threshold
   * is the sum of the two heights and is read by the scroll listener.
   */
  private  int statusBarHeight;
  private  int topNavHeight;
  private  int scrollThreshold;
  private  NestedScrollView scrollView;
  private  TextView topShopNameTv;

  /**
   * True when launched from a store screen. openStore then finishes instead of opening another
   * StoreActivity.
   */
  private boolean fromShop = false;

  private PlaceorderDialog placeOrderDialog = null;

  /**
   * Chosen in onCreate by API level and read by the layout listener to show or hide the status bar
   * spacer.
   */
  private boolean showPlaceView = true;

  /**
   * Static launcher. The boolean goes under "from_shop" and the int under GOODS_FROM_LIVINGROOM.
   */
  public static void actionStartActivity(Context context, ListBean goods, boolean fromShop, int from) {
    Intent intent = new Intent(context, GoodsDetailedActivity.class);
    intent.putExtra(GOODS_SHOP_INFO, goods);
    intent.putExtra("from_shop", fromShop);
    intent.putExtra(GOODS_FROM_LIVINGROOM, from);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.goods_detailed_layout;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    Intent intent = getIntent();
    // May be null if the extra is absent. initData then shows progress and requests nothing.
    shopGoods = intent.getParcelableExtra(GOODS_SHOP_INFO);
    fromShop = intent.getBooleanExtra("from_shop", false);

    super.onCreate(savedInstanceState);

    // From API 23 the content is drawn under a transparent status bar with dark icons, so the
    // spacer is kept to push the top bar below it. Older versions drop the spacer.
    if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
      showPlaceView = true;
      getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else {
      showPlaceView = false;
    }

    // Records a detail view. item_id stays unset when no goods were passed.
    TrackInshopItemDetail trackInshopItemDetail = new TrackInshopItemDetail();
    if (shopGoods != null)
      trackInshopItemDetail.item_id = String.valueOf(shopGoods.getGoods_id());
    Trackers.sendTrackData(trackInshopItemDetail);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // The result carries one of two things. An address model replaces the dialog's address. With
    // no model, code 10 makes the dialog show its empty address state. Both apply only while the
    // order dialog is showing.
    if (data != null && resultCode == Activity.RESULT_OK) {
      Serializable serializable = data.getSerializableExtra("address_info");
      int code = data.getIntExtra("address_select_msg", 0);

      if (serializable instanceof ConsigneeAddressListItemModel) {
        ConsigneeAddressListItemModel model = (ConsigneeAddressListItemModel) serializable;
        if (placeOrderDialog != null && placeOrderDialog.isShowing()) {
          placeOrderDialog.setAddress(model);
        }
      } else {
        if (10 == code) {
          if (placeOrderDialog != null && placeOrderDialog.isShowing()) {
            placeOrderDialog.showEmptyAddress();
          }
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void initView() {
    hideHeader();

    goodsLayout = (RelativeLayout) findViewById(R.id.goods_detailed_layout);
    topNavLayout = (LinearLayout) findViewById(R.id.top_nav_layout);
    topNavBar = (RelativeLayout) findViewById(R.id.top_nav_bar_rl);
    placeView = (Space) findViewById(R.id.place_view);
    ImageView goodsBackIv = (ImageView) findViewById(R.id.goods_detailed_back);
    topShopNameTv = (TextView) findViewById(R.id.top_shop_name_tv);

    scrollView = (NestedScrollView) findViewById(R.id.goods_detailed_nestedscrollview);

    goodsImageViewPager = (ViewPager) findViewById(R.id.goods_image_vp);
    indicatorLayout = (LinearLayout) findViewById(R.id.indicator_linearlayout);
    goodsNameTv = (TextView) findViewById(R.id.goods_name_tv);
    goodsPriceTv = (TextView) findViewById(R.id.goods_price_tv);
    shippingFeeTv = (TextView) findViewById(R.id.shipping_fee_tv);
    goodsNumberTv = (TextView) findViewById(R.id.goods_number_tv);
    refundInformLayout = (LinearLayout) findViewById(R.id.refund_inform_layout);
    refundInformTv = (TextView) findViewById(R.id.refund_inform_tv);
    goodsDescTv = (TextView) findViewById(R.id.goods_desc_tv);

    ImageView goodsLivingIm = (ImageView) findViewById(R.id.goods_living_iv);
    LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.shop_info_linearlayout);
    shopUrlView = (SimpleDraweeView) findViewById(R.id.shop_url_sdv);
    shopNameTv = (TextView) findViewById(R.id.shop_name_tv);
    catNameTv = (TextView) findViewById(R.id.cat_name_tv);
    salesVolumeTv = (TextView) findViewById(R.id.thirty_days_sales_volume_tv);
    fansNumTv = (TextView) findViewById(R.id.fans_num_tv);

    LinearLayout enterShopLayout = (LinearLayout) findViewById(R.id.enter_shop_linearlayout);
    LinearLayout contactShopLayout = (LinearLayout) findViewById(R.id.contact_shop_linearlayout);
    shareLayout = (LinearLayout) findViewById(R.id.share_linearlayout);
    Button immediatelyBuyBtn = (Button) findViewById(R.id.immediately_buy_btn);

    // One bold numeric typeface from assets is shared by the price, fee, stock, sales and fans
    // fields.
    Typeface tf = TypefaceCache.getInstance().load(ContextUtil.getContext().getAssets(), "DIN-Alternate-Bold.ttf");

    goodsPriceTv.setTypeface(tf);
    shippingFeeTv.setTypeface(tf);
    goodsNumberTv.setTypeface(tf);
    salesVolumeTv.setTypeface(tf);
    fansNumTv.setTypeface(tf);

    // Layout and pager setup come before the listeners are attached. Every clickable view shares
    // clickListener, which dispatches on view id.
    setupContentLayout();
    initImagePager();

    goodsLivingIm.setOnClickListener(clickListener);
    goodsBackIv.setOnClickListener(clickListener);
    shopInfoLayout.setOnClickListener(clickListener);
    enterShopLayout.setOnClickListener(clickListener);
    contactShopLayout.setOnClickListener(clickListener);
    shareLayout.setOnClickListener(clickListener);
    immediatelyBuyBtn.setOnClickListener(clickListener);
  }

  private void setupContentLayout() {
    // The spacer is sized to the status bar height so the top bar sits below the status bar when
    // content is laid out fullscreen.
    statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
    LinearLayout.LayoutParams pvParams = (LinearLayout.LayoutParams) placeView.getLayoutParams();
    pvParams.height = statusBarHeight;

    placeView.setLayoutParams(pvParams);

    // The bar's height is known only after layout. This listener runs on each layout pass and
    // removes itself once it reads a non-zero height. A pass reporting 0 leaves it registered, and
    // the threshold is then just the status bar height.
    topNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (showPlaceView) {
          placeView.setVisibility(View.VISIBLE);
        } else {
          placeView.setVisibility(View.GONE);
        }

        topNavHeight = topNavBar.getHeight();
        scrollThreshold = statusBarHeight + topNavHeight;

        if (topNavHeight != 0) {
          topNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      }
    });

    // Fades the top bar in as the content scrolls beneath it
    final NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
      int alpha;
      float ratio;

      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Within the threshold, alpha grows linearly with scroll. With a threshold of 120 px and
        // scrollY 60, ratio is 0.5 and alpha is (int)(255 * 0.5) = 127, giving a half-opaque white
        // bar and grey title.
        if (scrollY <= scrollThreshold) {
          ratio = (float) scrollY / scrollThreshold;
          alpha = (int)(255 * ratio);

          topNavLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
          topShopNameTv.setTextColor(Color.argb(alpha, 68, 68, 68));
        } else {
          // Past the threshold the bar and title are held fully opaque at 255.
          alpha = alpha >= 255 ? alpha : 255;

          topNavLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
          topShopNameTv.setTextColor(Color.argb(alpha, 68, 68, 68));
        }
      }
    };

    scrollView.setOnScrollChangeListener(onScrollChangeListener);
  }

  private void initImagePager() {
    // The adapter is attached while imageViews is empty. Pages appear once showGoods fills the
    // list and notifies.
    goodsImageViewPager.setAdapter(imageAdapter);
    goodsImageViewPager.setCurrentItem(0);
    goodsImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Marks only the dot whose index matches the selected page. buildIndicators creates one
        // dot per page.
        int childCount = indicatorLayout.getChildCount();

        for (int i = 0; i < childCount; i ++) {
          if (i == position) {
            indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_selected);
          } else {
            indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  protected void initData() {
    // Also called after a successful order, so it builds a fresh presenter and reruns all three
    // requests.
    presenter = new StoreDetailPresenter(this);
    shareHelper = new ShareHelper(this);
    // Progress stays up until showGoods or showStore receives non-null info.
    showProgress();

    if (shopGoods == null) {
      return;
    }

    // The three requests are independent and their callbacks may arrive in any order. For that
    // reason each show method reveals the layout itself.
    requestGoodsDetail();
    requestStoreDetail();
    requestShareInfo();
  }

  private void requestGoodsDetail() {
    presenter.getGoodsDetail(shopGoods.getGoods_id());
  }

  private void requestStoreDetail() {
    presenter.getStoreDetail(shopGoods.getSeller_id());
  }

  private void requestShareInfo() {
    presenter.getShareInfo(shopGoods.getGoods_id());
  }

  @Override
  public void setPresenter(GoodsDetailContract.GoodsDetailPresenter presenter) {
    // Replaces the presenter built in initData with the given one.
    this.presenter = presenter;
  }

  @Override
  public void onGetGoodsDetailSuccess(GoodsBean goods) {
    showGoods(goods);
  }

  @Override
  public void onGetGoodsDetailFail(String information) {
    ToastUtil.show(information);
  }

  @Override
  public void onGetStoreDetailSuccess(StoreBean store) {
    showStore(store);
  }

  @Override
  public void onGetStoreDetailFail(String information) {
    ToastUtil.show(information);
  }

  @Override
  public void onGetShareInfo(ShareInfoList shareInfoList) {
    // Kept for the share action, which does nothing until this arrives.
    shareInfo = shareInfoList;
  }

  @Override
  public void onGetSellerInfoSuccess(UserModel sellerInfo) {
    // Opens a chat with the seller id only when a nickname came back. Otherwise the tap has no
    // visible effect.
    if (!TextUtils.isEmpty(sellerInfo.nick)) {
      IMManager.startPrivateConversation(this, String.valueOf(sellerInfo.id), sellerInfo.nick);
    }
  }

  @Override
  public void onGetSellerInfoFail(String information) {
    ToastUtil.show(information);
  }

  private void showGoods(GoodsBean goods) {
    // With no info the method returns before hiding progress. The screen then stays in its loading
    // state unless the store callback reveals it.
    if (goods.info == null) {
      return;
    }
    hideProgress();
    goodsLayout.setVisibility(View.VISIBLE);
    // From here on, the fuller server copy replaces the launch ListBean for all actions.
    shopGoods = goods.info;

    // INVISIBLE keeps the name's space in the layout. The refund row below is removed with GONE
    // instead.
    if (TextUtils.isEmpty(shopGoods.getGoods_name())) {
      goodsNameTv.setVisibility(View.INVISIBLE);
    } else {
      goodsNameTv.setVisibility(View.VISIBLE);
      goodsNameTv.setText(shopGoods.getGoods_name());
    }
    if (!TextUtils.isEmpty(shopGoods.getShop_price())) {
      goodsPriceTv.setText(String.valueOf("¥ " + shopGoods.getShop_price()));
    }
    if (!TextUtils.isEmpty(shopGoods.getShipping_fee())) {
      shippingFeeTv.setText(shopGoods.getShipping_fee());
    }
    goodsNumberTv.setText(String.valueOf(shopGoods.getGoods_number()));
    if (TextUtils.isEmpty(shopGoods.getRefund_inform())) {
      refundInformLayout.setVisibility(View.GONE);
    } else {
      refundInformLayout.setVisibility(View.VISIBLE);
      refundInformTv.setText(shopGoods.getRefund_inform());
    }
    if (!TextUtils.isEmpty(shopGoods.getGoods_desc())) {
      goodsDescTv.setText(shopGoods.getGoods_desc());
    }
    // One page is built per media entry with a non-empty URL. If every URL is empty, the pager and
    // dots end up empty.
    if (shopGoods.getMedia_arr() != null && shopGoods.getMedia_arr().size() > 0) {
      imageViews.clear();
      for (MediaArrBean mediaArr : shopGoods.getMedia_arr()) {
        if (!TextUtils.isEmpty(mediaArr.getUrl())) {
          SimpleDraweeView imageView = new SimpleDraweeView(this);
          imageView.setImageURI(mediaArr.getUrl());
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

          // Tapping any image opens the full media list in StoreBrowserImageActivity.
          imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(GoodsDetailedActivity.this, StoreBrowserImageActivity.class);
              intent.putParcelableArrayListExtra(ListBean.class.getName(), shopGoods.getMedia_arr());
              startActivity(intent);

            }
          });
          imageViews.add(imageView);
        }
      }

      // notifyDataSetChanged together with the adapter's POSITION_NONE makes the pager drop old
      // pages and rebuild from the new list. The dots are then rebuilt to match the count.
      imageAdapter.notifyDataSetChanged();
      buildIndicators(imageAdapter);
    } else {
      // With no media, a single placeholder page and one dot are shown.
      imageViews.clear();

      final SimpleDraweeView imageView = new SimpleDraweeView(this);
      imageView.setImageResource(R.mipmap.shop_none_data_icon);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(GoodsDetailedActivity.this, StoreBrowserImageActivity.class);
          intent.putParcelableArrayListExtra(ListBean.class.getName(), shopGoods.getMedia_arr());
          startActivity(intent);

        }
      });
      imageViews.add(imageView);

      imageAdapter.notifyDataSetChanged();
      buildIndicators(imageAdapter);
    }

    if (TextUtils.isEmpty(shopGoods.getShop_url())) {
      shopUrlView.setVisibility(View.INVISIBLE);
    } else {
      shopUrlView.setVisibility(View.VISIBLE);
      shopUrlView.setImageURI(shopGoods.getShop_url());
    }
    if (TextUtils.isEmpty(shopGoods.getShop_name())) {
      shopNameTv.setVisibility(View.INVISIBLE);
      topShopNameTv.setVisibility(View.INVISIBLE);
    } else {
      shopNameTv.setVisibility(View.VISIBLE);
      topShopNameTv.setVisibility(View.VISIBLE);
      shopNameTv.setText(shopGoods.getShop_name());
      // The shop name is also copied to the top bar title, whose colour fades with scroll.
      topShopNameTv.setText(shopGoods.getShop_name());
    }
    if (TextUtils.isEmpty(shopGoods.getCat_name())) {
      catNameTv.setVisibility(View.INVISIBLE);
    } else {
      catNameTv.setVisibility(View.VISIBLE);
      catNameTv.setText(shopGoods.getCat_name());
    }

    if (!TextUtils.isEmpty(String.format("%d", shopGoods.getThirty_days_sales_volume()))) {
      salesVolumeTv.setText(String.format("%d", shopGoods.getThirty_days_sales_volume()));
    }
    if (!TextUtils.isEmpty(String.valueOf(shopGoods.getFans_num()))) {
      // The fans count is formatted by NumberFormatUtils. When the text contains the 万 character,
      // the digits before it are drawn at 22dp and that character at 14dp. Otherwise the text is
      // set as is.
      String fansText = NumberFormatUtils.formatCount(shopGoods.getFans_num());
      if (fansText.contains("万")) {
        int index = fansText.indexOf("万");
        SpannableString spString = new SpannableString(fansText);
        spString.setSpan(new AbsoluteSizeSpan(22, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spString.setSpan(new AbsoluteSizeSpan(14, true), index, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        fansNumTv.setText(spString);
      } else {
        fansNumTv.setText(fansText);
      }
    }

  }

  private void showStore(StoreBean store) {
    // Mirrors showGoods. Null info leaves progress up; otherwise the layout is shown and shopInfo
    // becomes available to the live room and store actions.
    if (store.getInfo() == null) {
      return;
    }
    hideProgress();
    goodsLayout.setVisibility(View.VISIBLE);
    shopInfo = store.getInfo();
  }

  /**
   * The pages are the views in imageViews themselves, so isViewFromObject compares identity.
   */
  private PagerAdapter imageAdapter = new PagerAdapter() {
    @Override
    public int getCount() {
      return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
      return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(imageViews.get(position));
      return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // Returning POSITION_NONE for every page forces the pager to destroy and re-instantiate all
      // pages after notifyDataSetChanged. This is needed because the list is rebuilt with new view
      // instances.
      return POSITION_NONE;
    }
  };

  /**
   * Clears the layout, then adds one 20 by 20 pixel dot with 9 pixel side margins per adapter
   * page. The first dot is marked selected to match the pager's initial item.
   */
  private void buildIndicators(PagerAdapter adapter) {
    indicatorLayout.removeAllViews();

    for (int i = 0; i < adapter.getCount(); i ++) {
      View radioButton = new View(this);
      radioButton.setBackgroundResource(R.drawable.dot_normal);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
      params.leftMargin = 9;
      params.rightMargin = 9;
      indicatorLayout.addView(radioButton, params);
    }

    if (indicatorLayout.getChildCount() > 0) {
      indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.dot_selected);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.goods_living_iv:
          // Needs both the store's live id and the seller id, so it does nothing until the store
          // detail has loaded.
          if (shopInfo != null && shopGoods != null) {
            LiveRoomManager.launchRoom(GoodsDetailedActivity.this, shopInfo.getLive_id(), shopGoods.getSeller_id());
          }
          break;
        case R.id.goods_detailed_back:
          GoodsDetailedActivity.this.finish();
          break;
        case R.id.shop_info_linearlayout:
          openStore();
          break;
        case R.id.enter_shop_linearlayout:
          openStore();
          break;
        case R.id.contact_shop_linearlayout:
          if (shopGoods != null) {
            presenter.getSellerInfo(shopGoods.getSeller_id());
          }
          break;
        case R.id.share_linearlayout:
          // ActionThrottle drops taps that come within 1000 ms of a previous call for shareLayout.
          // The share is also skipped until share info and goods are present.
          if (!ActionThrottle.isRecentCall(1000L, shareLayout)) {
            if (shareInfo == null || shopGoods == null) {
              return;
            }
            // The current user's uid is passed along with the share data and goods.
            String uid = String.valueOf(UserManager.getSingleton().getUid());
            shareHelper.shareGoodsInfo(shareInfo, shopGoods, uid);
          }
          break;
        case R.id.immediately_buy_btn:
          // Reports the buy tap with the goods id before opening the dialog.
          TrackInshopItemBuy trackInshopItemBuy = new TrackInshopItemBuy();
          trackInshopItemBuy.item_id = String.valueOf(shopGoods.getGoods_id());
          Trackers.sendTrackData(trackInshopItemBuy);

          // The dialog is kept in a field so onActivityResult can update its address and onDestroy
          // can clear it. Each tap builds a new one.
          placeOrderDialog = new PlaceorderDialog(GoodsDetailedActivity.this, shopGoods, "3",
            new PlaceorderDialog.PlaceorderListener() {
                @Override
                public void onPlaceSuccess() {
              // On success all data is fetched again, refreshing stock and other fields, and then
              // the dialog closes.
              initData();
              if (placeOrderDialog != null) {
                placeOrderDialog.dismiss();
              }
            }
          });
          placeOrderDialog.show();
          break;
      }
    }
  };

  private void openStore() {
    // When launched from a store, finishing returns to the previous screen instead of stacking
    // another store screen.
    if (fromShop) {
      finish();
    } else {
      Intent intent = new Intent(this, StoreActivity.class);
      intent.putExtra("store_from_source", 0);
      // The seller id is sent only once store detail has loaded. Before that, StoreActivity gets
      // only the source flag.
      if (shopInfo != null) {
        intent.putExtra("store_seller_id", shopInfo.getShop_id());
      }

      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the dialog's subscriptions and drops the reference when the screen goes away.
    if (placeOrderDialog != null) {
      placeOrderDialog.clearSubscriptions();
      placeOrderDialog = null;
    }
  }
}
