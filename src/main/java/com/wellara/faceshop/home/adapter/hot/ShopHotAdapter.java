/*
 * Builds a mixed RecyclerView feed of section titles, shop or live cards and a banner, creating a
 * holder for each view type. Shop cards reuse ShopListAdapter.ShopItemHolder, the banner holder
 * comes from HallBannerHolder.create, and title rows open HotActivity for their section. On a grid
 * layout, shop cards take one span and every other type takes two.
 */
package com.wellara.faceshop.home.adapter.hot;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.home.activity.HotActivity;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.widget.banner.HallBannerHolder;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class ShopHotAdapter extends InkeBaseRecyclerAdapter {
    /**
     * These view types are matched in onCreateItemHolder and compared against getItemViewType in
     * the span lookup.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_BANNER = 3;
    public static final String BANNER_KEY = "banner";
    public static final String LIVE_KEY = "live";

    public ShopHotAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // A view type other than the three constants falls through and null is returned.
        BaseRecycleViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new LiveTitleHolder(inflater.inflate(R.layout.shop_hot_title_item_layout, parent, false));
                break;
            case TYPE_SHOP:
                holder = new ShopListAdapter.ShopItemHolder(inflater.inflate(R.layout.shop_live_item_layout, parent, false));
                break;
            case TYPE_BANNER:
                holder = HallBannerHolder.create(inflater);
                break;
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; with other managers spans do not apply.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span 2 makes titles and the banner fill the row when the grid has two
                    // columns, while shop cards sit two to a row.
                    return getItemViewType(position) == TYPE_SHOP ? 1 : 2;
                }
            });
        }
    }

    /**
     * Renders a section title from ContentBean and links it to that section's hot list.
     */
    static class LiveTitleHolder extends BaseRecycleViewHolder<ShopHotBean.ContentBean> {
        private TextView titleView;

        LiveTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.shop_hot_item_title_tv);
        }

        @Override
        public void bindData(final ShopHotBean.ContentBean content, int position) {
            if (content == null) {
                return;
            }
            // With no title, the text is hidden and any listener left from a previous bind is
            // cleared, so the recycled row is not clickable.
            if (TextUtils.isEmpty(content.getTitle())) {
                titleView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(content.getTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), HotActivity.class);
                        // The section's title and tab key are passed as extras under these keys.
                        intent.putExtra("title_intent_action", content.getTitle());
                        intent.putExtra("tabkey_intent_action", content.getTab_key());
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }
}
