/*
 * Shows followed shops in a RecyclerView, one row per ShopsBean with the owner's nickname, avatar
 * and fan count, and opens StoreActivity for that shop when a row is tapped. onBindViewHolder
 * sends every bind through bindItem, which reads the adapter's data list, skips positions outside
 * it and null entries, and passes the item to FollowHolder.bindData.
 */
package com.wellara.faceshop.home.adapter.follow;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ImageUrlBuilder;
import com.ralmevia.library.image.ImageLoader;
import com.wellara.faceshop.R;
import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.store.activity.StoreActivity;
import com.meelive.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.List;

public class FollowAdapter extends BaseRecyclerAdapter {
    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new FollowHolder(inflater.inflate(R.layout.follow_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    public void bindItem(@NonNull BaseRecycleViewHolder holder, int position) {
        // Treats the adapter's data as a list of ShopsBean.
        List<FollowBean.ShopsBean> list = getData();
        // Guards against positions past the end: with 3 items, position 3 returns early and the
        // holder keeps whatever it showed before.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }

        FollowBean.ShopsBean item = list.get(position);
        if (item == null) {
            return;
        }
        holder.bindData(item, position);
    }

    static class FollowHolder extends BaseRecycleViewHolder<FollowBean.ShopsBean> {
        private TextView anchorNameView, fansNumberView;
        private SimpleDraweeView avatarView;

        FollowHolder(View itemView) {
            super(itemView);
            anchorNameView = (TextView) findView(R.id.follow_item_anchor_name_tv);
            fansNumberView = (TextView) findView(R.id.follow_item_fans_number_tv);
            avatarView = (SimpleDraweeView) findView(R.id.follow_item_user_iv);
        }

        @Override
        public void bindData(final FollowBean.ShopsBean item, int position) {
            if (item == null) {
                return;
            }
            // The fan count is set before the shop check, so it still appears when shop is null;
            // the name, avatar and click handler then keep the values from the row's previous
            // bind.
            fansNumberView.setText(String.valueOf(item.getFans_num()));
            if (item.getShop() == null) {
                return;
            }
            final FollowBean.ShopsBean.ShopBean shop = item.getShop();
            // Nickname and avatar come from userinfo; the shop itself is only used for the seller
            // id in the click.
            UserModel user = item.getUserinfo();
            if (TextUtils.isEmpty(user.nick)) {
                // INVISIBLE rather than GONE keeps the name's space so the row layout does not
                // shift.
                anchorNameView.setVisibility(View.INVISIBLE);
            } else {
                anchorNameView.setVisibility(View.VISIBLE);
                anchorNameView.setText(user.nick);
            }
            // Asks ImageUrlBuilder for the portrait at 100 by 100 and loads it through the
            // small-image cache.
            String url = ImageUrlBuilder.getImageUrl(user.portrait, 100, 100);
            ImageLoader.loadUrl(avatarView, url, ImageRequest.CacheChoice.SMALL);
            // The listener is replaced on every bind so a recycled row opens the shop it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), StoreActivity.class);
                    // The same extra keys and source value 0 are used by ShopListAdapter when it
                    // opens a store.
                    intent.putExtra("store_from_source", 0);
                    intent.putExtra("store_seller_id", shop.getShop_id());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
