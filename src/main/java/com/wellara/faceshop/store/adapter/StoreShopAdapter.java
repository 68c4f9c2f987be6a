/*
 * Displays goods items, each row showing a thumbnail, a name and a price, and opens the goods
 * detail screen when a row is tapped. The adapter keeps a source value given at construction and
 * hands it to every row holder it inflates. Each holder forwards that value, with the tapped
 * ListBean, to GoodsDetailedActivity.
 */
package com.wellara.faceshop.store.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.faceshop.R;
import com.wellara.faceshop.store.activity.GoodsDetailedActivity;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.util.TypefaceCache;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class StoreShopAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Opaque int passed unchanged from the constructor to each holder, and from there to
     * GoodsDetailedActivity.
     */
    private final int source;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }


    public StoreShopAdapter(Context context, int source) {
        super(context);
        this.source = source;
    }


    @Override
    @NonNull
    public BaseRecycleViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new StoreShopItemHolder(inflater.inflate(R.layout.store_shop_item_layout, parent, false), source);
    }


    static class StoreShopItemHolder extends BaseRecycleViewHolder<ListBean> {
        /**
         * Field initializers run after super(view) returns and before the constructor body, so the
         * typeface is loaded in time for setTypeface below.
         */
        private Typeface typeface = TypefaceCache.getInstance().load(getContext().getAssets(), "DIN-Alternate-Bold.ttf");

        private SimpleDraweeView thumbView;
        private TextView nameView;
        private TextView priceView;
        private int source;

        StoreShopItemHolder(View view, int source) {
            super(view);
            thumbView = (SimpleDraweeView) findView(R.id.store_shop_item_iv);
            nameView = (TextView) findView(R.id.store_shop_item_name_tv);
            priceView = (TextView) findView(R.id.store_shop_item_price_tv);
            priceView.setTypeface(typeface);
            this.source = source;
        }

        @Override
        public void bindData(final ListBean bean, int position) {
            if (bean != null) {
                if (TextUtils.isEmpty(bean.getGoods_name())) {
                    // INVISIBLE rather than GONE keeps the name's space in the layout, so the row
                    // does not shift when a name is missing.
                    nameView.setVisibility(View.INVISIBLE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(bean.getGoods_name());
                }

                if (TextUtils.isEmpty(bean.getShop_price())) {
                    priceView.setVisibility(View.INVISIBLE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    // Prefixes the currency sign to the raw string, so "12.50" becomes "¥12.50";
                    // String.valueOf on a String returns it unchanged.
                    priceView.setText(String.valueOf("\u00A5" +bean.getShop_price()));
                }

                thumbView.setImageURI(bean.getGoods_thumb());

                // Replaced on each bind, so a recycled row opens the bean it now shows rather than
                // an earlier one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailedActivity.actionStartActivity(getContext(), bean, true, source);
                    }
                });


            }
        }

    }
}
