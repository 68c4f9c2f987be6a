/*
 * Shows a ContentBean's banners as a paging ticker sized from the screen width. setCardData stores
 * the card and feeds its banner list to the base view. createAdapter builds a HallTickerAdapter at
 * the computed size, and a tap on page N opens banner N's link in WebActivity.
 */
package com.wellara.faceshop.home.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellara.faceshop.R;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.webview.WebActivity;
import com.meelive.ingkee.base.ui.banner.BannerBasePagerAdapter;
import com.meelive.ingkee.base.ui.banner.BaseBannerView;
import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.ContextHolder;

public class HallBannerView extends BaseBannerView<TickerItem> {

    private ShopHotBean.ContentBean card;

    /**
     * Width-to-height ratio of the banner, 3:1.
     */
    private static final float ASPECT_RATIO = 3.0f;

    public HallBannerView(Context context) {
        super(context);
    }

    private int bannerWidth;

    @Override
    protected int getReallyHeight() {
        // Side effect: stores the banner width for createAdapter. Example: a 1080 px screen at
        // density 3 gives 1080 - 72 = 1008 px wide and 1008 / 3 = 336 px high.
        bannerWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(ContextHolder.getAppContext(), 24);
        return (int) ((bannerWidth * 1.0f) / ASPECT_RATIO);
    }

    @Override
    protected BannerBasePagerAdapter createAdapter() {
        // The context must be an Activity. bannerWidth is read before getReallyHeight() runs in
        // this argument list, so it must already hold a value from an earlier getReallyHeight
        // call.
        return new HallTickerAdapter((Activity) getContext(), bannerWidth, getReallyHeight());
    }

    @Override
    public void onItemClick(View v, int position) {
        if (card != null && !CollectionUtils.isEmpty(card.getBanners()) && getContext() != null) {
            // Drops positions that fall outside the stored banner list.
            if (position < 0 || position >= card.getBanners().size()) {
                return;
            }
            TickerItem item = card.getBanners().get(position);
            if (item == null) {
                return;
            }
            WebActivity.openLink(getContext(), item.getLink());
        }
    }

    public void setCardData(ShopHotBean.ContentBean card) {
        this.card = card;
        // A null card is still stored, which disables clicks, but the previously set banner data
        // stays in place.
        if (this.card != null) {
            setData(card.getBanners());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hall_ticker;
    }
}
