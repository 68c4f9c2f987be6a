/*
 * RecyclerView adapter for the room's goods list: each row shows a 1-based index, a name, a
 * thumbnail, a price in a font loaded from assets and a buy button. Rows come from the base
 * adapter's data list. onBindViewHolder checks the position against that list and passes the item
 * to the holder's bind. Tapping buy posts a GoodsSelectEvent on the default EventBus, so that
 * event's subscribers handle the purchase apart from any item-click listener set on the adapter.
 */
package com.wellara.faceshop.room.goodslist;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ImageUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.room.event.GoodsSelectEvent;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.util.TypefaceCache;
import com.meelive.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomGoodsListAdapter extends BaseRecyclerAdapter{

    public RoomGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // inflater comes from the base adapter; every view type uses the same item layout.
        return new GooditemHolder(inflater.inflate(R.layout.layout_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGoods((BaseRecycleViewHolder) holder, position);
    }

    public void bindGoods(@NonNull BaseRecycleViewHolder holder, int position) {
        List<ListBean> list = getData();
        // Guards against a missing, empty or shorter list; for example, position 3 in a 3-item
        // list returns early, because the last index is 2.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }

        final ListBean listBean = list.get(position);

        if (listBean == null) {
            return;
        }

        holder.bind(listBean, position);
    }

    static class GooditemHolder extends BaseRecycleViewHolder<ListBean> {
        private SimpleDraweeView image = null;
        private TextView name = null;
        private TextView price = null;
        private TextView buyButton = null;
        private TextView label = null;

        public GooditemHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            buyButton = (TextView) itemView.findViewById(R.id.btn_buy);
        }

        @Override
        public void bind(final ListBean bean, int position) {
            if (bean == null) {
                return;
            }
            // The index label is 1-based, so position 0 shows 1.
            label.setText(String.valueOf(position+1));
            name.setText(bean.getGoods_name());
            //商品图片
            ImageUtil.loadAvatar(bean.getGoods_thumb(), image, R.mipmap.shop_none_data_icon);
            //商品价格
            price.setText("¥ " + bean.getShop_price());
            //自定义字体
            Typeface typeFace = TypefaceCache.getInstance().load(getContext().getAssets(), "DIN-Alternate-Bold.ttf");
            price.setTypeface(typeFace);
            //购买按钮
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on each bind, so a recycled row posts the bean it
                    // currently shows, captured at bind time.
                    EventBus.getDefault().post(new GoodsSelectEvent(bean));
                }
            });
        }
    }
}
