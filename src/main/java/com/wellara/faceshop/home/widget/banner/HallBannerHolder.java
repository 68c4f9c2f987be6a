/*
 * A RecyclerView holder whose whole item view is one HallBannerView. Binding a ContentBean hands
 * the card to that view, which shows its banners.
 */
package com.wellara.faceshop.home.widget.banner;

import android.view.LayoutInflater;

import com.wellara.faceshop.home.bean.ShopHotBean;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class HallBannerHolder extends BaseRecycleViewHolder<ShopHotBean.ContentBean> {

    private HallBannerView bannerView;

    /**
     * Builds the banner view in code from the inflater's context, and inflates no holder layout.
     */
    public static HallBannerHolder create(LayoutInflater inflater) {
        HallBannerView bannerView = new HallBannerView(inflater.getContext());
        return new HallBannerHolder(bannerView);
    }

    private HallBannerHolder(HallBannerView itemView) {
        super(itemView);
        this.bannerView = itemView;
    }

    @Override
    public void onBind(ShopHotBean.ContentBean data, int pos) {
        // A null item leaves whatever banners the view showed before.
        if (data != null) {
            bannerView.setCardData(data);
        }
    }

    @Override
    protected boolean isItemClickable() {
        // The row itself is not clickable. Taps on individual banner pages are handled by
        // HallBannerView.onItemClick.
        return false;
    }
}
