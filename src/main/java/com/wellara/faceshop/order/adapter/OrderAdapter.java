/*
 * Binds each OrderInfoBean in the order list to one row showing goods, shop, amounts and a status
 * line, plus action buttons whose presence and text depend on the order's show status.
 * OrderHolder.bind fills the views through bindGoods, bindShop and bindStatus in that order.
 * bindStatus stores the bean as the pay button's tag, and the holder's single click listener reads
 * that tag back at tap time to choose which presenter call to make. Tapping the row opens the
 * order detail screen, and for status 3 the logistics button opens a web page built from the
 * order's shipping fields. The adapter shares one typeface and one presenter with all its holders.
 */
package com.wellara.faceshop.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.network.api.ApiUrlManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.util.ActionThrottle;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.widget.FaceshopDialog;
import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.order.activity.OrderRefundDetailActivity;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.contract.OrderListContract;
import com.wellara.faceshop.order.datetime.TimeUtils;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopPay;
import com.wellara.faceshop.util.TypefaceCache;
import com.wellara.faceshop.webview.WebActivity;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc RecyclerView list adapter for Order list
 */

public class OrderAdapter extends InkeBaseRecyclerAdapter {

    public static final int STATUS_0 = 0;
    // 待付款
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    // 待确认收货
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    /**
     * Marks ints that must be one of the nine status codes above; with SOURCE retention the check
     * happens at build time through lint and nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_0, STATUS_1, STATUS_2, STATUS_3, STATUS_4, STATUS_5, STATUS_6, STATUS_7, STATUS_8})
    public @interface OrderStatus {
    }

    /**
     * Loaded once in the constructor and set on the count, unit price and total views of every
     * row, so holders reuse one Typeface instead of reading the font file each time.
     */
    private Typeface typeface;
    /**
     * Receives the row actions; it may be null, in which case taps are still throttled and the
     * dialog still shows, but no presenter call is made.
     */
    private OrderListContract.OrderListPresenter actionListener;

    /**
     * Request code passed to startActivityForResult when opening the refund detail screen, so the
     * hosting activity can tell that result apart from others.
     */
    private static final int REQUEST_CODE_REFUND = 17;

    public OrderAdapter(Context context, OrderListContract.OrderListPresenter actionListener) {
        super(context);
        this.actionListener = actionListener;
        // The font file is read from the app's assets through TypefaceCache, so several adapters
        // reuse the cached Typeface.
        typeface = TypefaceCache.getInstance().load(context.getAssets(), "DIN-Alternate-Bold.ttf");
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored; attachToRoot is false because
        // the RecyclerView adds the view itself.
        return new OrderHolder(inflater.inflate(R.layout.order_item_layout, parent, false));
    }


    /**
     * Holds the views of one row and is rebound to other beans as rows scroll; setDetailClick is
     * called from each branch of bindStatus, so a row tap opens the order last bound.
     */
    class OrderHolder extends BaseRecycleViewHolder<OrderInfoBean> {
        private SimpleDraweeView storeImage;
        private TextView storeName;
        private TextView statusText;
        private SimpleDraweeView shopImage;
        private TextView shopTitle;
        private TextView shopPrice;
        private TextView shopNum;
        private TextView shopTime;

        private TextView totalPrice;
        private TextView freightText;

        private LinearLayout payLayout;
        private Button logisticsButton;
        private Button payButton;

        OrderHolder(View view) {
            super(view);
            storeImage = (SimpleDraweeView) findView(R.id.order_item_store_iv);
            storeName = (TextView) findView(R.id.order_item_store_tv);
            statusText = (TextView) findView(R.id.order_item_status_tv);
            shopImage = (SimpleDraweeView) findView(R.id.order_item_shop_iv);
            shopTitle = (TextView) findView(R.id.order_item_shop_title_tv);
            shopPrice = (TextView) findView(R.id.order_item_shop_price_tv);
            shopNum = (TextView) findView(R.id.order_item_shop_num_tv);
            shopTime = (TextView) findView(R.id.order_item_shop_time_tv);

            totalPrice = (TextView) findView(R.id.order_item_shop_total_price_tv);
            freightText = (TextView) findView(R.id.order_item_shop_freight_tv);

            payLayout = (LinearLayout) findView(R.id.order_item_pay_llyt);
            logisticsButton = (Button) findView(R.id.order_item_logistics_btn);
            payButton = (Button) findView(R.id.order_item_pay_btn);
            // clickListener is an instance field initializer, which Java runs right after
            // super(view) and before this body, so it is already set here.
            payButton.setOnClickListener(clickListener);
        }

        @Override
        public void bind(final OrderInfoBean bean, int pos) {
            // A null bean is skipped, leaving the row with whatever the previous bind showed.
            if (bean != null) {
                bindGoods(bean);
                bindShop(bean);
                bindStatus(bean);
            }

        }

        /**
         * One listener per holder; which action runs is decided at tap time from the OrderInfoBean
         * stored in the button's tag, not from the adapter position.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 限制同样的操作
                if (ActionThrottle.isRecentCall(view)) {
                    // A repeated tap on the same view within the throttle window is dropped, so a
                    // double tap does not send the same request twice.
                    return;
                }

                if (view.getId() == R.id.order_item_pay_btn) {
                    // The tag is set by bindStatus for show statuses 1 and 3; without a bean in
                    // the tag there is nothing to act on.
                    if (view.getTag() == null || !(view.getTag() instanceof OrderInfoBean)) {
                        return;
                    }
                    final OrderInfoBean orderInfo = (OrderInfoBean) view.getTag();
                    // Branches on the status the bean had when it was bound; statuses with no case
                    // here fall to default and do nothing.
                    switch (orderInfo.getOrder_show_status()) {
                        case OrderAdapter.STATUS_2:
                            if (getContext().getResources() == null) {
                                return;
                            }

                            break;
                        case OrderAdapter.STATUS_3:
                            // Asks the user to confirm receipt before any request is sent; both
                            // buttons dismiss the dialog themselves.
                            final FaceshopDialog dialog = new FaceshopDialog(getContext());
                            dialog.setTitle(ContextHolder.getString(R.string.order_status_sure_delivery));
                            dialog.setConfirmButton(ContextHolder.getString(R.string.confirm), new FaceshopDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    if (orderInfo == null) {
                                        return;
                                    }

                                    // Runs only after the user confirms; the dismiss below comes
                                    // after the call, so the dialog closes whether or not a
                                    // presenter is attached.
                                    if (actionListener != null) {
                                        actionListener.refundOrder(orderInfo.getOrder_id(), 2, 5);
                                    }

                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            dialog.setCancelButton(ContextHolder.getString(R.string.cancel), new FaceshopDialog.CancelCallback() {
                                @Override
                                public void onCancel() {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            dialog.show();
                            break;
                        case OrderAdapter.STATUS_1:
                            // 支付
                            TrackInshopPay trackInshopPay = new TrackInshopPay();
                            // The tracking event, tagged with the order id and the button value
                            // "4", is sent before the presenter check, so it goes out even when no
                            // presenter is attached.
                            trackInshopPay.order_id = String.valueOf(orderInfo.getOrder_id());
                            trackInshopPay.button = "4";
                            Trackers.sendTrackData(trackInshopPay);
                            if (actionListener != null) {
                                actionListener.confirmDelivery(orderInfo.getOrder_id());
                            }
                            break;
                        case OrderAdapter.STATUS_6:
                            if (actionListener != null) {
                                actionListener.cancelOrder(orderInfo.getOrder_id());
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        };

        /**
         * Replaces the row's click listener so a tap opens OrderDetailActivity with the bound bean
         * as an extra keyed by OrderInfoBean's class name, and the detail screen must read it with
         * that same key. Passing the bean through putExtra requires it to be Serializable or
         * Parcelable.
         */
        private void setDetailClick(final OrderInfoBean orderInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra(OrderInfoBean.class.getName(), orderInfo);
                    getContext().startActivity(intent);
                }
            });
        }

        /**
         * Row listener that opens OrderRefundDetailActivity for a result only for show status 6 or
         * 7 with refund type 1, 2 or 3; any other combination makes the tap do nothing. The
         * context must be an OrderActivity for the cast to succeed.
         */
        private void setRefundClick(final OrderInfoBean orderInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), OrderRefundDetailActivity.class);
                    intent.putExtra(OrderInfoBean.class.getName(), orderInfo);
                    // if status is OrderAdapter.STATUS_6 or STATUS_7
                    if (OrderAdapter.STATUS_6 == orderInfo.getOrder_show_status()
                            || OrderAdapter.STATUS_7 == orderInfo.getOrder_show_status()) {
                        switch (orderInfo.getRefund_type()) {
                            case 1:
                            case 2:
                            case 3:
                                ((OrderActivity) getContext()).startActivityForResult(intent, REQUEST_CODE_REFUND);
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Sets the status text and, per show status, which action buttons appear and what they do.
         * When the context has no Resources it returns before touching any view, so the row click
         * listener is not replaced either.
         */
        private void bindStatus(final OrderInfoBean orderInfo) {
            Resources resources = getContext().getResources();
            if (resources == null) {
                return;
            }

            // set status
            if (TextUtils.isEmpty(orderInfo.getOrder_show_status_desc())) {
                // INVISIBLE rather than GONE keeps the status slot's space, so the row layout does
                // not shift.
                statusText.setVisibility(View.INVISIBLE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(orderInfo.getOrder_show_status_desc());
            }

            // set operations
            switch (orderInfo.getOrder_show_status()) {
                // Awaiting payment: only the pay button is shown, with the to-pay label, and it is
                // tagged with the bean so the shared click listener can find the order.
                case OrderAdapter.STATUS_1:// 待付款
                    payLayout.setVisibility(View.VISIBLE);
                    logisticsButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText(resources.getString(R.string.order_status_tobe_pay));
                    payButton.setTag(orderInfo);
                    setDetailClick(orderInfo);
                    break;

                // Status 2 hides the whole action area and leaves only the row tap.
                case OrderAdapter.STATUS_2:
                    payLayout.setVisibility(View.GONE);
                    logisticsButton.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
                // Awaiting receipt: both the logistics button and the confirm-delivery button are
                // shown, and the confirm button is tagged with the bean.
                case OrderAdapter.STATUS_3:// 待确认收货
                    payLayout.setVisibility(View.VISIBLE);
                    logisticsButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText(resources.getString(R.string.order_status_tobe_sure_delivery));
                    payButton.setTag(orderInfo);

                    setDetailClick(orderInfo);

                    logisticsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The logistics page address comes from server config under this key;
                            // if none is configured the tap does nothing.
                            String logisticsUrlKey = "H5_LOGISTICS";
                            String url = ServiceInfoManager.getInstance().getServerUrl(logisticsUrlKey);
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }

                            String orderId = orderInfo.getOrder_id();
                            String company = orderInfo.getShipping_code();
                            String logistics = orderInfo.getInvoice_no();

                            // getUrl may rewrite the configured address, and the order fields are
                            // then appended with '&'. Example: with order id 123, shipping code sf
                            // and invoice number 456 the suffix is &order_id=123&com=sf&no=456.
                            url = ApiUrlManager.getInstance().getUrl(url);
                            url = url + "&order_id=" + orderId
                                    + "&com=" + company + "&no=" + logistics;

                            WebActivity.openLink(getContext(), url);
                        }
                    });
                    break;
                // These statuses only hide the action area and keep the row tap that opens the
                // detail screen.
                case OrderAdapter.STATUS_0:
                case OrderAdapter.STATUS_4:
                    payLayout.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
                case OrderAdapter.STATUS_8:
                case OrderAdapter.STATUS_5:
                    payLayout.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
                // Status 6 also hides both buttons explicitly, besides the action area.
                case OrderAdapter.STATUS_6:
                    payLayout.setVisibility(View.GONE);
                    logisticsButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
                case OrderAdapter.STATUS_7:
                    payLayout.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
                // Unknown status codes get the same treatment as the statuses with no actions.
                default:
                    payLayout.setVisibility(View.GONE);
                    setDetailClick(orderInfo);
                    break;
            }
        }

        /**
         * The shop name keeps its space when empty; the shop image is set from its URL either way.
         */
        private void bindShop(final OrderInfoBean bean) {
            // 店铺名
            if (TextUtils.isEmpty(bean.getShop_name())) {
                storeName.setVisibility(View.INVISIBLE);
            } else {
                storeName.setVisibility(View.VISIBLE);
                storeName.setText(bean.getShop_name());
            }
            storeImage.setImageURI(bean.getShop_url());
        }

        /**
         * Fills goods, time and money fields; each text field goes INVISIBLE when its value is
         * empty so the row keeps its shape, while the count and unit price are always written.
         */
        private void bindGoods(final OrderInfoBean bean) {
            shopImage.setImageURI(bean.getGoods_thumb());

            //商品名
            if (TextUtils.isEmpty(bean.getGoods_name())) {
                shopTitle.setVisibility(View.INVISIBLE);
            } else {
                shopTitle.setVisibility(View.VISIBLE);
                shopTitle.setText(bean.getGoods_name());
            }

            //下单时间
            if (TextUtils.isEmpty(bean.getAdd_time())) {
                shopTime.setVisibility(View.INVISIBLE);
            } else {
                shopTime.setVisibility(View.VISIBLE);
                // add_time arrives as a string and is turned into display text by TimeUtils.
                shopTime.setText(TimeUtils.formatTimestamp(bean.getAdd_time()));
            }


            // 实付款
            if (TextUtils.isEmpty(bean.getOrder_amount())) {
                totalPrice.setVisibility(View.INVISIBLE);
            } else {
                totalPrice.setVisibility(View.VISIBLE);
                // The amount uses the shared bold typeface, like the count and unit price below.
                totalPrice.setTypeface(typeface, Typeface.BOLD);
                totalPrice.setText(bean.getOrder_amount());
            }

            // 运费
            if (TextUtils.isEmpty(bean.getShipping_fee())) {
                freightText.setVisibility(View.INVISIBLE);
            } else {
                freightText.setVisibility(View.VISIBLE);
                freightText.setText(bean.getShipping_fee());
            }

            //商品数量
            shopNum.setTypeface(typeface, Typeface.BOLD);
            // 商品单价
            shopPrice.setTypeface(typeface, Typeface.BOLD);

            // String.valueOf writes the count and price as plain text with no currency or number
            // formatting.
            shopNum.setText(String.valueOf(bean.getNum()));
            shopPrice.setText(String.valueOf(bean.getGoods_price()));
        }
    }
}
