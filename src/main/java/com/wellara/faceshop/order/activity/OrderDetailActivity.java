/*
 * Shows one shop order in detail and lets the buyer act on it according to the order's status. The
 * order passed in the launching Intent supplies the id for the first request and stays in use
 * until a reply replaces it. Each onResume shows a progress indicator and asks the presenter for
 * the detail; the presenter answers through the view callbacks, which hand the reply to
 * showOrderDetail to fill every section. showOrderStatus tags the pay and after-sale buttons with
 * the status number, and the shared click listener reads that tag to choose payment, receipt
 * confirmation, refund, exchange or refund cancellation. A successful receipt confirmation or
 * refund cancellation reloads the detail so the screen shows the new status.
 */
package com.wellara.faceshop.order.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.api.ApiUrlManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.base.widget.FaceshopDialog;
import com.wellara.faceshop.im.manager.IMManager;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.contract.OrderDetailContract;
import com.wellara.faceshop.order.datetime.TimeUtils;
import com.wellara.faceshop.order.presenter.OrderDetailPresenter;
import com.wellara.faceshop.store.region.RegionManager;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopPay;
import com.wellara.faceshop.util.TypefaceCache;
import com.wellara.faceshop.webview.WebActivity;
import com.meelive.ingkee.base.ui.display.DensityUtil;

/**
 * Serves as the view side of the order detail contract: presenter results come back through the
 * on...Success and on...Fail callbacks below.
 */
public class OrderDetailActivity extends BaseActivity implements OrderDetailContract.OrderDetailView {

    private TextView remarksTitleText;
    private LinearLayout remarksTitleLayout;
    private ImageView statusImage;
    private TextView statusTimeText;

    private SimpleDraweeView storeImage;
    private TextView storeNameText;

    /**
     * The order on screen. initData sets it from the Intent, and each successful detail reply
     * replaces it; the click branches and showOrderStatus read this field rather than a parameter.
     */
    private OrderInfoBean orderInfo;

    private LinearLayout bottomLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout createTimeLayout;
    private TextView orderNumberText;
    private Button afterSaleButton;
    private TextView realPriceText;
    private TextView freightPriceText;
    private TextView totalPriceText;
    private TextView goodsNumText;
    private TextView goodsPriceText;
    private TextView exchangeDescText;
    private TextView goodsTitleText;
    private SimpleDraweeView goodsImage;
    private TextView receiverAddressText;
    private TextView receiverPhoneText;
    private TextView receiverNameText;
    private TextView statusText;
    private Button payButton;
    private Button logisticsButton;
    private LinearLayout payLayout;
    private TextView payTimeText;
    private TextView createTimeText;
    private TextView expressNumberText;
    private Button expressCopyButton;
    /**
     * Bold font loaded once in initView and applied to every price and count text in
     * showGoodsInfo.
     */
    private Typeface typeface;
    /**
     * Created in setupContentLayout and replaced by whatever setPresenter receives.
     */
    private OrderDetailContract.OrderDetailPresenter presenter;
    private RelativeLayout expressLayout;
    private NestedScrollView scrollView;

    /**
     * One listener shared by the pay, after-sale, logistics, contact and order-number copy views;
     * it picks its action by view id and, for the two tagged buttons, by the status number stored
     * in the tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Ignores the tap when ActionThrottle reports a recent call for this view, so a quick
            // double tap does not send two requests or open two screens.
            if (ActionThrottle.isRecentCall(v)) {
                return;
            }
            switch (v.getId()) {
            // 联系卖家
            case R.id.tv_contact:
                // The seller id comes from the order; the presenter's answer arrives in
                // onGetSellerInfoSuccess, which opens the chat.
                if (orderInfo == null) {
                    return;
                }
                presenter.getSellerInfo(orderInfo.getSeller_id());
                break;
            //复制订单号
            case R.id.btn_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // String.valueOf turns a null id into the text "null" instead of throwing.
                clipboard.setText(String.valueOf(orderInfo.getOrder_id()));
                ToastUtil.show(getResources().getString(R.string.order_copy_toast));
                break;
            case R.id.order_detail_express_after_sale_btn: {
                // showOrderStatus stores the status as an Integer tag; a button that never got one
                // is ignored here.
                if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                    return;
                }
                int status = (Integer) v.getTag();
                Intent intent = null;
                // Status 2 opens the refund reason form, 3 and 4 both open the exchange reason
                // form, and 6 opens the refund detail; any other tag does nothing.
                switch (status) {
                case 2:
                    if (orderInfo == null) {
                        return;
                    }
                    // 退款
                    intent = new Intent(OrderDetailActivity.this, OrderRefundReasonActivity.class);
                    // The reason forms receive the order under the key "ORDER", unlike the refund
                    // detail below.
                    intent.putExtra("ORDER", orderInfo);
                    startActivity(intent);
                    break;
                case 3:
                    // 退换货申请
                    intent = new Intent(OrderDetailActivity.this, OrderExchangeReasonActivity.class);
                    intent.putExtra("ORDER", orderInfo);
                    startActivity(intent);
                    break;
                case 4:
                    // 退换货申请
                    intent = new Intent(OrderDetailActivity.this, OrderExchangeReasonActivity.class);
                    intent.putExtra("ORDER", orderInfo);
                    startActivity(intent);
                    break;
                case 6:
                    // 退换货详情
                    intent = new Intent(OrderDetailActivity.this, OrderRefundDetailActivity.class);
                    // The refund detail receives the order under the class-name key, the same key
                    // initData reads on this screen.
                    intent.putExtra(OrderInfoBean.class.getName(), orderInfo);
                    startActivity(intent);
                    break;
                default:
                }

            }
            break;
            case R.id.order_item_logistics_btn: {
                //物流
                String serviceLink = ServiceInfoManager.getInstance().getServerUrl("H5_LOGISTICS");
                if (TextUtils.isEmpty(serviceLink)) {
                    return;
                }
                final String orderId = orderInfo.getOrder_id();
                final String shippingState = orderInfo.getShipping_code();
                final String shippingNumber = orderInfo.getInvoice_no();//物流号
                // Appends the order id, shipping code and invoice number as query pairs to the
                // built base; for order 100, code "sf" and invoice "123" the tail is
                // "&order_id=100&com=sf&no=123".
                final String url = ApiUrlManager.getInstance().buildUrl(serviceLink) + "&order_id=" + orderId
                                   + "&com=" + shippingState + "&no=" + shippingNumber;
                WebActivity.openLink(OrderDetailActivity.this, url);
            }
            break;
            case R.id.order_item_pay_btn: {
                if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                    return;
                }
                int status = (Integer) v.getTag();
                // showOrderStatus tags this button 1 while awaiting payment and 3 while awaiting
                // receipt.
                switch (status) {
                case 1:
                    // 统计
                    TrackInshopPay track = new TrackInshopPay();
                    track.order_id = String.valueOf(orderInfo.getOrder_id());
                    track.button = "5";
                    Trackers.sendTrackData(track);
                    // 支付
                    if (presenter != null) {
                        // Only the pay branch checks for a missing presenter before calling it.
                        presenter.payOrder(orderInfo.getOrder_id());
                    }
                    break;
                case 3: //确认收货
                    // Receipt is confirmed only after the user accepts this dialog; the dialog is
                    // final so that both callbacks can dismiss it.
                    final FaceshopDialog dialog = new FaceshopDialog(OrderDetailActivity.this);
                    dialog.setTitle(getString(R.string.order_status_sure_delivery));
                    dialog.setConfirmButton(getString(R.string.confirm), new FaceshopDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The order is read again when the user confirms, so the id sent is
                            // the one on screen at that moment.
                            if (orderInfo == null) {
                                return;
                            }
                            // 确认收货
                            presenter.sureDelivery(orderInfo.getOrder_id(), 2, 5);
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setCancelButton(getString(R.string.cancel), new FaceshopDialog.CancelCallback() {
                        @Override
                        public void onCancel() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    break;
                case 6:
                    if (orderInfo == null) {
                        return;
                    }
                    // 取消退款
                    presenter.cancelRefund(orderInfo.getOrder_id());
                    break;
                default:
                }
            }
            break;
            default:
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity_layout;
    }

    @Override
    protected void initView() {
        setHeaderTitle(getResources().getString(R.string.order_detail_title));
        // Loaded once here from the app assets through TypefaceCache and kept in the field for
        // later rebinding.
        typeface = TypefaceCache.getInstance().load(getAssets(), "DIN-Alternate-Bold.ttf");

        remarksTitleLayout = (LinearLayout) findViewById(R.id.order_refund_remarks_title_llyt);
        remarksTitleText = (TextView) findViewById(R.id.order_refund_remarks_title_tv);
        statusImage = (ImageView) findViewById(R.id.order_detail_stats_iv);
        statusTimeText = (TextView) findViewById(R.id.order_detail_stats_time_tv);
        expressLayout = (RelativeLayout) findViewById(R.id.order_detail_express_rlyt);
        scrollView = (NestedScrollView) findViewById(R.id.order_detail_scrollview);

        bottomLayout = (LinearLayout) findViewById(R.id.order_detail_bottom_llyt);
        createTimeLayout = (LinearLayout) findViewById(R.id.order_detail_createtime_llyt);
        payTimeLayout = (LinearLayout) findViewById(R.id.order_detail_paytime_llyt);
        payTimeText = (TextView) findViewById(R.id.order_detail_paytime_tv);
        createTimeText = (TextView) findViewById(R.id.order_detail_createtime_tv);
        payButton = (Button) findViewById(R.id.order_item_pay_btn);
        logisticsButton = (Button) findViewById(R.id.order_item_logistics_btn);
        statusText = (TextView) findViewById(R.id.order_detail_stats_tv);
        expressNumberText = (TextView) findViewById(R.id.order_detail_express_number_tv);
        expressCopyButton = (Button) findViewById(R.id.order_detail_express_copy_btn);
        receiverNameText = (TextView) findViewById(R.id.order_detail_express_recive_name_tv);
        receiverPhoneText = (TextView) findViewById(R.id.order_detail_express_recive_number_tv);
        receiverAddressText = (TextView) findViewById(R.id.order_detail_express_recive_address_tv);

        storeImage = (SimpleDraweeView) findViewById(R.id.order_item_store_iv);
        storeNameText = (TextView) findViewById(R.id.order_item_store_tv);
        goodsImage = (SimpleDraweeView) findViewById(R.id.order_item_shop_iv);
        goodsTitleText = (TextView) findViewById(R.id.order_item_shop_title_tv);
        exchangeDescText = (TextView) findViewById(R.id.order_item_shop_exchange_desc_tv);
        goodsPriceText = (TextView) findViewById(R.id.order_item_shop_price_tv);
        goodsNumText = (TextView) findViewById(R.id.order_item_shop_num_tv);

        totalPriceText = (TextView) findViewById(R.id.order_detail_express_total_price_tv);
        freightPriceText = (TextView) findViewById(R.id.order_detail_express_freight_price_tv);
        realPriceText = (TextView) findViewById(R.id.order_detail_express_real_price_tv);
        afterSaleButton = (Button) findViewById(R.id.order_detail_express_after_sale_btn);

        orderNumberText = (TextView) findViewById(R.id.order_detail_order_number_tv);

        bottomLayout = (LinearLayout) findViewById(R.id.order_detail_bottom_llyt);
        payLayout = (LinearLayout) findViewById(R.id.order_item_pay_llyt);

        // These five views share clickListener; the express copy button gets its own listener in
        // showExpressNumber, which captures the express number to copy.
        payButton.setOnClickListener(clickListener);
        afterSaleButton.setOnClickListener(clickListener);
        logisticsButton.setOnClickListener(clickListener);
        // 联系卖家
        TextView tvContact = (TextView) findViewById(R.id.tv_contact);
        tvContact.setOnClickListener(clickListener);
        // 复制
        Button btnCopy = (Button) findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // Creates the presenter, then reads the order the caller passed under the class-name key;
        // without that order, loadOrderDetail never asks for detail.
        setupContentLayout();
        orderInfo = (OrderInfoBean) getIntent().getSerializableExtra(OrderInfoBean.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so coming back from the refund, exchange, payment or
        // logistics screens shows the status as it is now.
        showProgress();
        loadOrderDetail();
    }


    private void setupContentLayout() {
        presenter = new OrderDetailPresenter(this);
    }

    private void loadOrderDetail() {
        if (orderInfo != null) {
            // Asks by id only; the rest of the screen is filled from the reply, not from the
            // Intent's order.
            presenter.getOrderDetail(orderInfo.getOrder_id());
        }
    }

    private void showOrderDetail(final OrderDetailBean orderDetailBean) {
        // Hides the progress indicator first so every outcome, including the empty ones below,
        // ends it.
        hideProgress();
        // A missing reply or a reply without order info shows the no-data view and leaves the
        // previous order in place.
        if (orderDetailBean == null) {
            showEmptyView();
            return;
        }
        OrderInfoBean info = orderDetailBean.getInfo();
        if (info == null) {
            showEmptyView();
            return;
        }
        hideExceptionView();
        // Assigned before the show calls, because showOrderStatus and later clicks read the field.
        this.orderInfo = info;
        // Runs first: it makes the express block visible and then hides it for some statuses;
        // showExpressNumber next hides it again whenever the number is empty, whatever the status.
        showOrderStatus(orderInfo.getOrder_show_status());
        showExpressNumber(orderInfo.getInvoice_no());
        showReceiverInfo(orderInfo);
        showShopInfo(orderInfo);
        showGoodsInfo(orderInfo);
        // Runs last, so its pay-time check decides that row's visibility even for status 1, where
        // showOrderStatus had hidden it.
        showOrderBasicInfo(orderInfo);
    }

    /**
     * Each value hides its view when missing: the order number turns INVISIBLE and keeps its
     * space, while the time rows and remark row turn GONE and collapse.
     */
    private void showOrderBasicInfo(OrderInfoBean orderInfo) {
        // 订单号
        if (TextUtils.isEmpty(orderInfo.getOrder_id())) {
            orderNumberText.setVisibility(View.INVISIBLE);
        } else {
            orderNumberText.setVisibility(View.VISIBLE);
            orderNumberText.setText(String.valueOf(orderInfo.getOrder_id()));
        }
        // 创建时间
        if (TextUtils.isEmpty(orderInfo.getAdd_time()) || "0".equals(orderInfo.getAdd_time())) {
            createTimeLayout.setVisibility(View.GONE);
        } else {
            createTimeLayout.setVisibility(View.VISIBLE);
            createTimeText.setVisibility(View.VISIBLE);
            // formatTimestamp receives the raw string from the order.
            createTimeText.setText(TimeUtils.formatTimestamp(orderInfo.getAdd_time()));
        }
        // 支付时间
        if (TextUtils.isEmpty(orderInfo.getPay_time()) || "0".equals(orderInfo.getPay_time())) {
            payTimeLayout.setVisibility(View.GONE);
        } else {
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setVisibility(View.VISIBLE);
            payTimeText.setText(TimeUtils.formatTimestamp(orderInfo.getPay_time()));
        }
        //卖家备注
        if (!TextUtils.isEmpty(orderInfo.getTo_buyer())) {
            remarksTitleLayout.setVisibility(View.VISIBLE);
            // Prefixes the seller's note with a fixed Chinese label.
            remarksTitleText.setText(String.valueOf("卖家的备注:" + orderInfo.getTo_buyer()));
        } else {
            remarksTitleLayout.setVisibility(View.GONE);
        }
        // The refund notice appears under the goods title when present and collapses otherwise.
        if (!TextUtils.isEmpty(orderInfo.getRefund_inform())) {
            exchangeDescText.setText(orderInfo.getRefund_inform());
            exchangeDescText.setVisibility(View.VISIBLE);
        } else {
            exchangeDescText.setVisibility(View.GONE);
        }
    }

    /**
     * The order amount fills the real-price text, the shipping fee the freight text, and the goods
     * price both the total and the unit-price text; for goods price "99" the total shows "￥99" and
     * the unit price "99".
     */
    private void showGoodsInfo(OrderInfoBean orderInfo) {
        // 商品
        goodsImage.setImageURI(orderInfo.getGoods_thumb());
        if (TextUtils.isEmpty(orderInfo.getGoods_name())) {
            goodsTitleText.setVisibility(View.INVISIBLE);
        } else {
            goodsTitleText.setVisibility(View.VISIBLE);
            goodsTitleText.setText(orderInfo.getGoods_name());
        }
        // An empty amount hides the real price but keeps its space.
        if (TextUtils.isEmpty(orderInfo.getOrder_amount())) {
            realPriceText.setVisibility(View.INVISIBLE);
        } else {
            realPriceText.setTypeface(typeface, Typeface.BOLD);
            realPriceText.setVisibility(View.VISIBLE);
            realPriceText.setText(String.valueOf("￥" + (orderInfo.getOrder_amount())));
        }
        if (TextUtils.isEmpty(orderInfo.getShipping_fee())) {
            freightPriceText.setVisibility(View.INVISIBLE);
        } else {
            freightPriceText.setTypeface(typeface, Typeface.BOLD);
            freightPriceText.setVisibility(View.VISIBLE);
            freightPriceText.setText(String.valueOf("￥" + (orderInfo.getShipping_fee())));
        }
        totalPriceText.setTypeface(typeface, Typeface.BOLD);
        totalPriceText.setText(String.valueOf("￥" + (orderInfo.getGoods_price())));
        goodsNumText.setTypeface(typeface, Typeface.BOLD);
        // Concatenating with "" turns the count into text; setText with a bare int would instead
        // be treated as a string resource id.
        goodsNumText.setText(String.valueOf("" + (orderInfo.getNum())));
        goodsPriceText.setTypeface(typeface, Typeface.BOLD);
        goodsPriceText.setText(String.valueOf("" + (orderInfo.getGoods_price())));
    }

    private void showShopInfo(OrderInfoBean orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getShop_name())) {
            storeNameText.setVisibility(View.INVISIBLE);
        } else {
            storeNameText.setVisibility(View.VISIBLE);
            storeNameText.setText(orderInfo.getShop_name());
        }
        //店铺
        storeImage.setImageURI(orderInfo.getShop_url());
    }

    private void showReceiverInfo(OrderInfoBean orderInfo) {

        // 收件人
        if (TextUtils.isEmpty(orderInfo.getConsignee())) {
            receiverNameText.setVisibility(View.INVISIBLE);
        } else {
            receiverNameText.setVisibility(View.VISIBLE);
            receiverNameText.setText(orderInfo.getConsignee());
        }
        // 手机号
        if (TextUtils.isEmpty(orderInfo.getMobile())) {
            receiverPhoneText.setVisibility(View.INVISIBLE);
        } else {
            receiverPhoneText.setVisibility(View.VISIBLE);
            receiverPhoneText.setText(orderInfo.getMobile());
        }
        // 收货地址
        if (TextUtils.isEmpty(orderInfo.getAddress()) || orderInfo.getProvince() == 0
            || orderInfo.getCity() == 0) {
            receiverAddressText.setVisibility(View.INVISIBLE);
        } else {
            receiverAddressText.setVisibility(View.VISIBLE);
            String province = RegionManager.getInstance().getProvinceNameById(orderInfo.getProvince());
            // The city lookup needs the province id as well as the city id.
            String city = RegionManager.getInstance().getCityNameById(orderInfo.getProvince(), orderInfo.getCity());
            // For province id 11, city id 3 and address "X", the text is the label, the province
            // name, the city name and "X", separated by spaces.
            receiverAddressText
                .setText(String.valueOf("收货地址：" + province + " " + city + " " + orderInfo.getAddress()));
        }
    }

    /**
     * An empty number collapses the whole express block; otherwise the copy button's listener is
     * bound again on each call, so it always copies the latest number.
     */
    private void showExpressNumber(final String expressNumber) {

        if (TextUtils.isEmpty(expressNumber)) {
            expressLayout.setVisibility(View.GONE);
            expressNumberText.setVisibility(View.INVISIBLE);
        } else {
            expressLayout.setVisibility(View.VISIBLE);
            expressNumberText.setVisibility(View.VISIBLE);
            expressNumberText.setText(expressNumber);
            expressCopyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(expressNumber);
                    ToastUtil.show(getResources().getString(R.string.order_copy_toast));
                }
            });
        }
    }

    /**
     * Fills the status text, icon and countdown, and chooses which bottom-bar buttons show, with
     * what label and which tag; each case sets only some views, so the rest keep the visibility
     * from the layout or an earlier call.
     */
    private void showOrderStatus(int status) {
        Resources resources = getResources();
        // With no resources the method stops before touching any view, so the previous status
        // display stays.
        if (resources == null) {
            return;
        }
        // The status line shows the server's description as given, whatever the status number.
        if (TextUtils.isEmpty(orderInfo.getOrder_show_status_desc())) {
            statusText.setVisibility(View.INVISIBLE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(orderInfo.getOrder_show_status_desc());
        }
        // Made visible first so statuses not listed as hiding it show the express block; statuses
        // 1, 2 and 6 hide it below.
        expressLayout.setVisibility(View.VISIBLE);
        switch (status) {
        case 1://待支付
            expressLayout.setVisibility(View.GONE);
            // Statuses 1, 3 and 4 show the bottom bar and reserve room for it under the scroll
            // view; nothing here removes that margin again.
            adjustScrollViewMargin();
            bottomLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            payTimeLayout.setVisibility(View.GONE);
            logisticsButton.setVisibility(View.GONE);
            payButton.setText(resources.getString(R.string.order_status_tobe_pay));
            statusImage.setImageResource(R.mipmap.order_wait_pay_icon);
            // Tag 1 sends a pay-button tap to the payment branch of the click listener.
            payButton.setTag(status);
            afterSaleButton.setVisibility(View.GONE);
            // The payment countdown shows only for a positive time delta, formatted by
            // formatDuration; a delta of 0 or below hides it.
            if (orderInfo.getPaying_time_delta() <= 0) {
                statusTimeText.setVisibility(View.GONE);
            } else {
                statusTimeText.setText(TimeUtils.formatDuration(orderInfo.getPaying_time_delta()));
                statusTimeText.setVisibility(View.VISIBLE);
            }
            break;
        case 2: // 待发货
            expressLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            logisticsButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_to_be_take_delivery_icon);
            afterSaleButton.setVisibility(View.VISIBLE);
            afterSaleButton.setText(resources.getString(R.string.order_status_tobe_refund));
            // Tag 2 makes the after-sale tap open the refund reason form.
            afterSaleButton.setTag(status);
            statusTimeText.setVisibility(View.GONE);
            break;
        case 3: // 待收货
            adjustScrollViewMargin();
            bottomLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            logisticsButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setText(resources.getString(R.string.order_status_tobe_sure_delivery));
            statusImage.setImageResource(R.mipmap.order_to_be_take_delivery_icon);
            // Tag 3 makes a pay-button tap open the receipt confirmation dialog.
            payButton.setTag(status);

            afterSaleButton.setVisibility(View.GONE);
            // While awaiting receipt, after-sale appears only when refund type is 2 and can_refund
            // is 1; its tag 3 opens the exchange reason form.
            if (orderInfo.getRefund_type() == 2 && orderInfo.getCan_refund() == 1) {
                afterSaleButton.setVisibility(View.VISIBLE);
                afterSaleButton.setText(resources.getString(R.string.order_status_refundable));
                afterSaleButton.setTag(status);
            }
            // Same countdown rule as status 1, using the shipping time delta.
            if (orderInfo.getShipping_time_delta() <= 0) {
                statusTimeText.setVisibility(View.GONE);
            } else {
                statusTimeText.setText(TimeUtils.formatDuration(orderInfo.getShipping_time_delta()));
                statusTimeText.setVisibility(View.VISIBLE);
            }
            break;
        case 4: // 已收货
            adjustScrollViewMargin();
            bottomLayout.setVisibility(View.VISIBLE);
            logisticsButton.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_sure_delivery_icon);
            afterSaleButton.setVisibility(View.VISIBLE);
            afterSaleButton
                .setText(resources.getString(R.string.order_detail_express_after_sale_title));
            // Tag 4 opens the exchange reason form, as tag 3 does.
            afterSaleButton.setTag(status);
            statusTimeText.setVisibility(View.GONE);
            break;
        case 5:// 交易关闭
            payButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_to_be_cancel_icon);
            afterSaleButton.setVisibility(View.GONE);
            statusTimeText.setVisibility(View.GONE);
            break;
        case 6://退款中
            expressLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            logisticsButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_wait_pay_icon);
            afterSaleButton.setVisibility(View.VISIBLE);
            // The label follows the refund type 1, 2 or 3; any other type keeps the button's
            // previous text.
            if (orderInfo.getRefund_type() == 1) {
                afterSaleButton.setText(resources.getString(R.string.order_status_tobe_refunding));
            } else if (orderInfo.getRefund_type() == 2) {
                afterSaleButton.setText(resources.getString(R.string.order_status_tobe_exchanging));
            } else if (orderInfo.getRefund_type() == 3) {
                afterSaleButton.setText(resources.getString(R.string.order_status_tobe_customering));
            }
            // Tag 6 makes the after-sale tap open the refund detail.
            afterSaleButton.setTag(status);
            statusTimeText.setVisibility(View.GONE);
            break;
        case 7:
            payButton.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_sure_delivery_icon);
            statusTimeText.setVisibility(View.GONE);
            afterSaleButton.setVisibility(View.GONE);
            break;
        case 8:
            payButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.order_sure_delivery_icon);
            statusTimeText.setVisibility(View.GONE);
            afterSaleButton.setVisibility(View.GONE);
            break;
        // Status 0 and any unknown status hide only the pay button, countdown and after-sale
        // button.
        case 0:
        default:
            payButton.setVisibility(View.GONE);
            statusTimeText.setVisibility(View.GONE);
            afterSaleButton.setVisibility(View.GONE);
            break;
        }
    }

    // 给底部操作栏留出空间
    private void adjustScrollViewMargin() {
        // The cast relies on the scroll view sitting in a RelativeLayout, which its layout params
        // reflect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Converts 50dp to pixels for the current screen, for example about 100 pixels at density
        // 2.
        params.bottomMargin = DensityUtil.dp2px(this, 50f);
        scrollView.setLayoutParams(params);
    }

    @Override
    public void onGetOrderDetailSuccess(final OrderDetailBean orderDetailBean) {
        showOrderDetail(orderDetailBean);
    }

    @Override
    public void onGetOrderDetailFail(final String errorMsg) {
        // The error message is not shown; any failure shows the no-data view and hides the content
        // view.
        hideProgress();
        showExceptionView(getResources().getString(R.string.order_list_none_data_title), R.mipmap.order_no_data_icon);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onSureDeliverySuccess(final BaseModel baseModel) {
        // Reloads so the screen shows the order's new status after receipt is confirmed.
        showProgress();
        loadOrderDetail();
    }

    @Override
    public void onCancelRefundSuccess(final BaseModel baseModel) {
        // Reloads so the screen shows the order's new status after the refund is cancelled.
        showProgress();
        loadOrderDetail();
    }

    @Override
    public void onGetSellerInfoSuccess(UserModel seller) {
        // The chat opens only when the seller has a nickname; the numeric id is passed as text.
        if (!TextUtils.isEmpty(seller.nick)) {
            IMManager.startPrivateConversation(this, String.valueOf(seller.id), seller.nick);
        }
    }

    @Override
    public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        // Replaces the presenter built in setupContentLayout; every later request goes to this
        // one.
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    private void showEmptyView() {
        // Same no-data view as the failure callback, but the content view's visibility is left
        // unchanged.
        showExceptionView(getResources().getString(R.string.order_list_none_data_title), R.mipmap.order_no_data_icon);
    }
}
