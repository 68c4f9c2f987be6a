/*
 * Lists shop live cards in a RecyclerView, each bound from a LivesBean whose shop info, sales
 * extra and live info fill separate parts of the card. ShopItemHolder is also used by
 * ShopHotAdapter for its shop rows. Tapping a card opens the store page when the item type is
 * "shop" and the live room otherwise, with the live model and shop info attached. The tap does
 * nothing when the part that destination needs is missing.
 */
package com.wellara.faceshop.home.adapter.hot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.faceshop.R;
import com.wellara.faceshop.home.bean.BuzExtraBean;
import com.wellara.faceshop.home.bean.LivesBean;
import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.room.RoomPlayerActivity;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.store.activity.StoreActivity;
import com.wellara.faceshop.util.NumberFormatUtils;
import com.wellara.faceshop.util.TypefaceCache;
import com.wellara.faceshop.util.TypefaceSpan;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

/**
 * 商品直播间列表适配器
 */
public class ShopListAdapter extends InkeBaseRecyclerAdapter {
    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new ShopItemHolder(inflater.inflate(R.layout.shop_live_item_layout, parent, false));
    }

    static class ShopItemHolder extends BaseRecycleViewHolder<LivesBean> {
        private LinearLayout countPeopleLayout, rootLayout;
        private SimpleDraweeView imageView;
        private TextView nameView, subnameView, countPeopleView, salesVolumeView;

        ShopItemHolder(View itemView) {
            super(itemView);
            countPeopleLayout = (LinearLayout) findView(R.id.shop_live_item_count_people_llyt);
            imageView = (SimpleDraweeView) findView(R.id.shop_list_item_img_iv);
            nameView = (TextView) findView(R.id.shop_list_item_name_tv);
            subnameView = (TextView) findView(R.id.shop_list_item_subname_tv);
            countPeopleView = (TextView) findView(R.id.shop_live_item_count_people_tv);
            salesVolumeView = (TextView) findView(R.id.shop_live_item_sales_volume_tv);
            rootLayout = (LinearLayout) findView(R.id.ll_root);
        }

        @Override
        public void bindData(final LivesBean item, int position) {
            if (item == null) {
                return;
            }
            // Any of these three parts may be null; each bind helper checks its own argument.
            final LiveModel liveModel = item.getLive_info();
            final BuzExtraBean buz_extra = item.getBuz_extra();
            final ShopInfoBean shopInfo = item.getShop_info();
            // The shop and sales helpers leave their views untouched when given null, so a
            // recycled card keeps the previous item's text there. The live helper hides the viewer
            // count instead.
            bindShopInfo(shopInfo);
            bindBuzExtra(buz_extra);
            bindLiveInfo(liveModel);
            // The click goes on the root layout, and a new listener on each bind ties it to the
            // current item.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Comparing from the literal side handles a null type, which goes to the live
                    // room along with every other non-"shop" type.
                    if ("shop".equals(item.getType())) {
                        if (shopInfo == null) {
                            return;
                        }
                        // The store page needs only the seller id, taken from shop info, and uses
                        // source 0 as in FollowAdapter.
                        intent = new Intent(getContext(), StoreActivity.class);
                        intent.putExtra("store_from_source", 0);
                        intent.putExtra("store_seller_id", shopInfo.getShop_id());
                    } else {
                        if (liveModel == null) {
                            return;
                        }
                        intent = new Intent(getContext(), RoomPlayerActivity.class);
                        intent.putExtra("LIVE_MODEL", liveModel);
                        // Shop info is attached as is and may be null here, since only the live
                        // model is checked on this path.
                        intent.putExtra("SHOP_MODEL", shopInfo);
                    }
                    // The intent is started only if a context is still available.
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * 直播人数信息
         */
        private void bindLiveInfo(LiveModel liveModel) {
            if (liveModel != null) {
                // Status 1 shows the viewer count. Any other status hides it but keeps its space,
                // while a missing live model removes it with GONE.
                if (liveModel.status == 1) {
                    countPeopleLayout.setVisibility(View.VISIBLE);
                } else {
                    countPeopleLayout.setVisibility(View.INVISIBLE);
                }
                // The DIN face is loaded from assets through TypefaceCache on each bind.
                Typeface typeface = TypefaceCache.getInstance().load(getContext().getAssets(), "DIN-Alternate-Bold.ttf");
                String online_users_text = NumberFormatUtils.formatCount(liveModel.online_users);

                // When the formatted count contains 万, only the digits before it get the DIN face.
                // For example "1.2万" has 万 at index 3, so the span covers "1.2" and 万 keeps the
                // view's font.
                if (online_users_text.contains("万")) {
                    int position = online_users_text.indexOf("万");
                    Spannable sp = new SpannableString(online_users_text);
                    sp.setSpan(
                            new TypefaceSpan(typeface), 0, position,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                    countPeopleView.setText(sp);
                } else {
                    countPeopleView.setTypeface(typeface);
                    countPeopleView.setText(online_users_text);
                }
                countPeopleView.setTypeface(null);
            } else {
                countPeopleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 销售额
         */
        private void bindBuzExtra(BuzExtraBean buzExtraBean) {
            if (buzExtraBean != null) {
                // An empty sales string hides the view with INVISIBLE so the card layout keeps its
                // shape.
                if (TextUtils.isEmpty(buzExtraBean.getSales_mon())) {
                    salesVolumeView.setVisibility(View.INVISIBLE);
                } else {
                    salesVolumeView.setVisibility(View.VISIBLE);
                    salesVolumeView.setText(buzExtraBean.getSales_mon());
                }
            }
        }

        /**
         * 店铺信息
         */
        private void bindShopInfo(ShopInfoBean shopInfoBean) {
            if (shopInfoBean != null) {
                // The name and description are each hidden with INVISIBLE when empty, keeping
                // their space in the layout.
                if (TextUtils.isEmpty(shopInfoBean.getShop_name())) {
                    nameView.setVisibility(View.INVISIBLE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(shopInfoBean.getShop_name());
                }

                if (TextUtils.isEmpty(shopInfoBean.getShop_desc())) {
                    subnameView.setVisibility(View.INVISIBLE);
                } else {
                    subnameView.setVisibility(View.VISIBLE);
                    subnameView.setText(shopInfoBean.getShop_desc());
                }
                // The shop image is loaded straight from shop_url without the resizing step
                // FollowAdapter applies to avatars.
                imageView.setImageURI(shopInfoBean.getShop_url());
            }
        }
    }
}
