/*
 * Bottom-sheet dialog that either places a new order for a goods item or pays an existing unpaid
 * order, then starts a WeChat payment. One constructor shows an OrderInfoBean, the other a
 * ListBean with a quantity stepper; both bind views first, then fill them and apply the cached
 * address. Pressing pay sets the paying flag and calls addOrder or updateOrder through
 * PayNetManager. On success the callback notifies the listener and requests payment parameters
 * with createPayOrder, which WxPayCallback hands to WxPayManager. Request subscriptions are
 * collected so the owner can clear them, and dismiss stops the pending-payment countdown.
 */
package com.wellara.faceshop.pay.placeorder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.pay.WxPayManager;
import com.wellara.faceshop.pay.manager.PayNetManager;
import com.wellara.faceshop.pay.model.OrderChangeModel;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.wellara.faceshop.profile.activity.ConsigneeAddressActivity;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.region.RegionManager;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopPay;
import com.wellara.faceshop.util.NumberFormatUtils;
import com.wellara.faceshop.util.TypefaceCache;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.ImageLoader;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.ResponseCallback;
import com.meelive.ingkee.network.http.response.ModelResponse;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PlaceorderDialog extends Dialog implements View.OnClickListener {

    /**
     * The chosen source value is copied into the tracking event's button field when pay is
     * pressed.
     */
    public static final String SOURCE_CART = "1";
    public static final String SOURCE_DETAIL = "2";
    public static final String SOURCE_BUY_NOW = "3";

    /**
     * Used only to start the address picker screen from onClick.
     */
    private Activity hostActivity;

    //商品数据
    private ListBean goodsBean = null;

    //订单数据
    private OrderInfoBean orderInfo = null;

    private RelativeLayout countdownLayout = null;
    private SimpleDraweeView headImage = null;
    private TextView shopNameText = null;
    private TextView countdownText = null;

    private RelativeLayout goodsInfoLayout = null;
    private SimpleDraweeView goodsImage = null;
    private TextView goodsNameText = null;
    /**
     * 退货政策
     */
    private TextView refundInformText = null;
    private TextView goodsPriceText = null;
    private TextView goodsNumText = null;

    private TextView shippingFeeText = null;

    private RelativeLayout goodsNumLayout = null;
    private Button plusButton = null;
    private Button minusButton = null;
    private TextView numText = null;
    /**
     * Order count in goods mode. It starts at 1 and stays between 1 and the goods stock because
     * the minus and plus buttons disable themselves at those limits.
     */
    private int quantity = 1;

    private RelativeLayout editAddressLayout = null;
    private LinearLayout addressLayout = null;
    private LinearLayout addressSpaceLayout = null;
    private TextView receiveNameText = null;
    private TextView receivePhoneText = null;
    private TextView receiveAddressText = null;
    /**
     * Assigned only by setAddress when consignee, address and mobile are all non-empty; pay
     * requires it to be non-null.
     */
    private ConsigneeAddressListItemModel address;

    private RelativeLayout noteLayout = null;
    private TextView noteText = null;

    private Button totalButton = null;
    private Button payButton = null;

    /**
     * 下单成功回调
     */
    private PlaceorderListener listener;

    /**
     * 标题”待支付“以后的计时器
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Set to true together with address in setAddress; showEmptyAddress leaves it unchanged.
     */
    private boolean addressSet = false;
    /**
     * Blocks repeated pay taps while an order request runs. It is cleared when validation fails or
     * when the add or update request returns.
     */
    private boolean paying = false;
    private String source;
    /**
     * Collects every request Subscription the dialog starts, so clearSubscriptions can drop them
     * together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 以订单数据创建弹窗
     */
    public PlaceorderDialog(@NonNull Activity activity, OrderInfoBean orderInfo, String source,
                            PlaceorderListener listener) {
        // The content view is set before bindViews, whose findViewById lookups depend on it.
        super(activity, R.style.BottomShowDialog);
        this.setContentView(R.layout.layout_placeorder);
        this.hostActivity = activity;
        this.orderInfo = orderInfo;
        this.source = source;

        // 靠近屏幕底部。
        final Window window = this.getWindow();
        // When the dialog has no window, construction stops here, so views are not bound, nothing
        // is shown and the listener stays null.
        if (window == null) {
            return;
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.BOTTOM);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.bindViews();
        this.showOrder(orderInfo);
        this.listener = listener;
    }

    /**
     * 以商品数据创建弹窗
     */
    public PlaceorderDialog(@NonNull Activity activity, ListBean bean, String source,
                            PlaceorderListener listener) {
        // Same window setup as the order constructor; showGoods at the end turns on the quantity
        // stepper instead of the order view.
        super(activity, R.style.BottomShowDialog);
        this.setContentView(R.layout.layout_placeorder);
        this.hostActivity = activity;
        this.goodsBean = bean;
        this.source = source;

        // 靠近屏幕底部。
        final Window window = this.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.BOTTOM);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.bindViews();
        this.showGoods(bean);
        this.listener = listener;
    }


    /**
     * Looks up every view, applies the asset typefaces, and registers this dialog as click
     * listener for the stepper, both address rows and the pay button. It must run before showOrder
     * or showGoods, which write to these fields.
     */
    private void bindViews() {
        countdownLayout = (RelativeLayout) this.findViewById(R.id.rl_countdown);
        headImage = (SimpleDraweeView) this.findViewById(R.id.iv_head);
        shopNameText = (TextView) this.findViewById(R.id.tv_name);
        countdownText = (TextView) this.findViewById(R.id.tv_countdown);

        goodsInfoLayout = (RelativeLayout) this.findViewById(R.id.rl_goods_info);
        goodsImage = (SimpleDraweeView) this.findViewById(R.id.iv_goods_image);
        goodsNameText = (TextView) this.findViewById(R.id.tv_goods_name);
        refundInformText = (TextView) this.findViewById(R.id.tv_goods_text);
        goodsPriceText = (TextView) this.findViewById(R.id.tv_goods_price);
        TextView goodsSymbolText = (TextView) this.findViewById(R.id.tv_goods_symbol);
        TextView buyNumText = (TextView) this.findViewById(R.id.buy_num_text);
        goodsNumText = (TextView) this.findViewById(R.id.tv_goods_num);
        shippingFeeText = (TextView) this.findViewById(R.id.tv_shipping_fee);
        // DIN is applied to the price, currency symbol and count; PingFang is applied to the
        // quantity label.
        Typeface typeface = TypefaceCache.getInstance().load(
                this.getContext().getAssets(), "DIN-Alternate-Bold.ttf");
        Typeface typefacePF = TypefaceCache.getInstance().load(
                this.getContext().getAssets(), "PingFang-SC-Regular.ttf");
        goodsPriceText.setTypeface(typeface);
        goodsSymbolText.setTypeface(typeface);
        goodsNumText.setTypeface(typeface);
        buyNumText.setTypeface(typefacePF);

        goodsNumLayout = (RelativeLayout) this.findViewById(R.id.rl_goods_num);
        plusButton = (Button) this.findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(this);
        minusButton = (Button) this.findViewById(R.id.btn_minus);
        minusButton.setOnClickListener(this);
        numText = (TextView) this.findViewById(R.id.tv_num);

        editAddressLayout = (RelativeLayout) this.findViewById(R.id.rl_edit_address);
        editAddressLayout.setOnClickListener(this);
        addressLayout = (LinearLayout) this.findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        addressSpaceLayout = (LinearLayout) this.findViewById(R.id.address_space);
        receiveNameText = (TextView) this.findViewById(R.id.tv_receive_name);
        receivePhoneText = (TextView) this.findViewById(R.id.tv_receive_phone);
        receiveAddressText = (TextView) this.findViewById(R.id.tv_receive_address);

        totalButton = (Button) this.findViewById(R.id.btn_total);

        payButton = (Button) this.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        noteLayout = (RelativeLayout) this.findViewById(R.id.rl_note);
        noteText = (TextView) this.findViewById(R.id.tv_note);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when ActionThrottle reports that the same view was just clicked,
        // before any state changes.
        if (ActionThrottle.isRecentCall(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_minus:
                // Minus disables itself as the count drops to 1: at 2 a press gives 1 and greys
                // out minus. Plus is re-enabled because there is room to add again.
                if (quantity == 2) {
                    minusButton.setEnabled(false);
                }
                quantity--;
                plusButton.setEnabled(true);
                refreshPrice();
                break;
            case R.id.btn_plus:
                // Plus disables itself as quantity reaches the stock: with goods_number 3, a press
                // at 2 disables plus and gives 3. This reads goodsBean, which is set only in goods
                // mode, where the stepper is visible.
                if (quantity == goodsBean.getGoods_number() - 1) {
                    plusButton.setEnabled(false);
                }
                quantity++;
                minusButton.setEnabled(true);
                refreshPrice();
                break;
            case R.id.ll_address:
            case R.id.rl_edit_address:
                if (hostActivity != null) {
                    // setAddress and showEmptyAddress are public so the host can update the
                    // address rows after this screen returns.
                    ConsigneeAddressActivity.actionStartActivity(hostActivity, true);
                }
                break;
            case R.id.btn_pay:
                // Goods mode is checked first. Each branch needs an accepted address; without one
                // a toast asks for it and paying is released.
                if (!paying) {
                    paying = true;
                    if (goodsBean != null && quantity > 0 && address != null) {
                        this.submitGoodsOrder();
                    } else if (orderInfo != null && address != null) {
                        this.submitOrderPayment();
                    } else {
                        ToastUtil.show(ContextHolder.getString(R.string.buy_address_toast));
                        paying = false;
                    }
                }
                break;
            case R.id.ll_root:
                this.dismiss();
                break;
        }
    }

    /**
     * Updates both count labels and computes the total as price times quantity plus one shipping
     * fee. Price 12.5, quantity 3 and fee 6 give 43.5 before formatPrice. A parse failure, such as
     * a null price, is printed and leaves the previous total text.
     */
    private void refreshPrice() {
        numText.setText(String.valueOf(quantity));
        goodsNumText.setText(String.valueOf(quantity));
        if (goodsBean != null) {
            try {
                totalButton.setText(ContextHolder.getString(R.string.buy_total)
                        + "¥" + NumberFormatUtils.formatPrice((
                        Double.parseDouble(goodsBean.getShop_price())) * quantity + Double.parseDouble(
                        goodsBean.getShipping_fee())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置订单数据内容
     */
    private void showOrder(OrderInfoBean orderInfo) {
        // Order mode: hides the stepper and the filled address rows, decides whether to show the
        // countdown, fills goods, fee, note, total and refund text from the order, then tries the
        // cached address.
        if (orderInfo == null) {
            return;
        }
        this.orderInfo = orderInfo;

        goodsInfoLayout.setVisibility(View.VISIBLE);
        goodsNumLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        addressSpaceLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);

        //待支付且下单不足30分钟时显示倒计时标题
        boolean needTimer = false;
        long leftTime = 0;
        // add_time is read as epoch seconds and scaled to milliseconds. An order created 10
        // minutes ago leaves 30 - 10 = 20 minutes, so leftTime is 1,200,000 ms. A non-numeric
        // value is printed and no timer is shown.
        if (!TextUtils.isEmpty(orderInfo.getAdd_time())) {
            try {
                long createTime = Long.parseLong(orderInfo.getAdd_time()) * 1000L;
                long now = System.currentTimeMillis();
                if (now - createTime < 30 * 60 * 1000L) {
                    needTimer = true;
                    leftTime = 30 * 60 * 1000L - (System.currentTimeMillis() - createTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The header and timer appear only when order_show_status is 1 and time remains. The label
        // is also written here, so it is filled at once: 125,000 ms gives min 2 and sec 5, shown
        // as 2:05 after the waiting-pay text.
        if (orderInfo.getOrder_show_status() == 1 && needTimer) {
            countdownLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(orderInfo.getShop_url(), headImage, R.drawable.empty_portrait);
            shopNameText.setText(orderInfo.getShop_name());
            this.startCountdown(leftTime);
            long sec = (leftTime % 60000L) / 1000L;
            long min = leftTime / 60000L;
            StringBuilder builder = new StringBuilder(ContextHolder.getString(R.string.buy_waiting_pay));
            builder.append(min).append(":");
            if (sec < 10) {
                builder.append("0").append(sec);
            } else {
                builder.append(sec);
            }
            countdownText.setText(builder.toString());
        } else {
            countdownLayout.setVisibility(View.GONE);
        }

        ImageLoader.loadAvatar(orderInfo.getGoods_thumb(), goodsImage, R.drawable.empty_portrait);
        goodsNameText.setText(orderInfo.getGoods_name());
        goodsPriceText.setText("¥" + orderInfo.getGoods_price());
        goodsNumText.setText(String.valueOf(orderInfo.getNum()));

        // When the order has no fee, the shipping row keeps the text set in the layout.
        if (!TextUtils.isEmpty(orderInfo.getShipping_fee())) {
            shippingFeeText.setText(
                    ContextHolder.getString(R.string.buy_shipping_fee) + orderInfo.getShipping_fee());
        }

        if (TextUtils.isEmpty(orderInfo.getTo_buyer())) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
            noteText.setText(orderInfo.getTo_buyer());
        }

        // The total is the order_amount string from the order as given, not recomputed from price
        // and count as in goods mode.
        totalButton.setText(
                ContextHolder.getString(R.string.buy_total).concat("¥").concat(orderInfo.getOrder_amount()));
        if (!TextUtils.isEmpty(orderInfo.getRefund_inform())) {
            refundInformText.setVisibility(View.VISIBLE);
            refundInformText.setText(orderInfo.getRefund_inform());
        } else {
            refundInformText.setVisibility(View.GONE);
        }
        // The cached address is applied only if it is complete; otherwise the add-address row
        // stays visible.
        this.setAddress(RegionManager.getInstance().getCachedAddress());
    }

    /**
     * 设置商品数据内容
     */
    private void showGoods(ListBean bean) {
        // Goods mode: shows the stepper starting at the current quantity and a total for one item
        // plus shipping.
        if (bean == null) {
            return;
        }
        goodsBean = bean;

        countdownLayout.setVisibility(View.GONE);
        goodsInfoLayout.setVisibility(View.VISIBLE);
        goodsNumLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);
        addressSpaceLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);

        ImageLoader.loadAvatar(bean.getGoods_thumb(), goodsImage, R.drawable.empty_portrait);
        goodsNameText.setText(bean.getGoods_name());
        if (!TextUtils.isEmpty(bean.getShipping_fee())) {
            shippingFeeText.setText(
                    ContextHolder.getString(R.string.buy_shipping_fee) + bean.getShipping_fee() + "");
        }

        goodsPriceText.setText("¥".concat(bean.getShop_price()));

        goodsNumText.setText(String.valueOf(quantity));
        if (!TextUtils.isEmpty(bean.getRefund_inform())) {
            refundInformText.setVisibility(View.VISIBLE);
            refundInformText.setText(bean.getRefund_inform());
        } else {
            refundInformText.setVisibility(View.GONE);
        }

        numText.setText(String.valueOf(quantity));
        // Minus starts disabled because quantity is 1, and plus is enabled only when stock exceeds
        // 1, matching the limits kept in onClick.
        minusButton.setEnabled(false);
        if (bean.getGoods_number() > 1) {
            plusButton.setEnabled(true);
        } else {
            plusButton.setEnabled(false);
        }
        try {
            // Same formula as refreshPrice with quantity 1: price 12.5 and fee 6 give 18.5.
            totalButton.setText(ContextHolder.getString(R.string.buy_total)
                    + "¥" + NumberFormatUtils.formatPrice((Double.parseDouble(
                    bean.getShop_price()) + Double.parseDouble(
                    bean.getShipping_fee()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With stock 0 the pay button is disabled, so no order can be placed; plus is already
        // disabled above because 0 is not above 1.
        if (bean.getGoods_number() == 0) {
            payButton.setEnabled(false);
            minusButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }

        noteLayout.setVisibility(View.GONE);
        this.setAddress(RegionManager.getInstance().getCachedAddress());
    }

    /**
     * 设置地址
     */
    public void setAddress(ConsigneeAddressListItemModel address) {
        // An address missing the consignee, address text or mobile is ignored and leaves any
        // earlier address and rows as they were. A complete one is stored, sets addressSet and
        // swaps the add-address row for the filled rows.
        if (address == null
                || TextUtils.isEmpty(address.consignee)
                || TextUtils.isEmpty(address.address)
                || TextUtils.isEmpty(address.mobile)) {
            return;
        }
        this.address = address;
        addressSet = true;
        editAddressLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        addressSpaceLayout.setVisibility(View.VISIBLE);

        receiveNameText.setText(
                ContextHolder.getString(R.string.buy_name) + address.consignee);
        receivePhoneText.setText(address.mobile);
        String replace = " ";
        // Joins the label, the province and city names looked up in RegionManager, and the street
        // text with single and double spaces. The city lookup takes both the province id and the
        // city id.
        String build = new StringBuilder(ContextHolder.getString(R.string.buy_address)).append(
                replace)
                .append(
                        RegionManager.getInstance().getProvinceNameById(address.provinceId))
                .append(replace).append(replace).append(
                RegionManager.getInstance().getCityNameById(address.provinceId,
                        address.cityId)).append(replace).append(replace)
                .append(address.address)
                .toString();
        receiveAddressText.setText(build);
    }

    /**
     * 显示添加地址字样
     */
    public void showEmptyAddress() {
        // Only switches the rows back to the add-address prompt; the stored address and addressSet
        // keep their values.
        addressLayout.setVisibility(View.GONE);
        addressSpaceLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks every 1000 ms down from leftTime. onTick redraws the label and onFinish closes the
     * dialog.
     */
    private void startCountdown(long leftTime) {
        countDownTimer = new OrderCountDownTimer(leftTime, 1000);
        countDownTimer.start();
    }

    /**
     * The field is nulled after cancel, so the second call that dismiss makes after onFinish does
     * nothing.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        // Dismissing, whether by the user or by onFinish, stops the timer so it no longer writes
        // to the label.
        super.dismiss();
        this.cancelCountdown();
    }

    /**
     * dismiss does not call this, so the owner calls it. CompositeSubscription.clear unsubscribes
     * and removes the held subscriptions but keeps the composite usable for later requests.
     */
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 提交商品订单
     */
    private void submitGoodsOrder() {
        // Sends a tracking event with the goods id and source, then starts addOrder with the
        // current quantity and address. The reply arrives in AddOrderCallback.
        TrackInshopPay pay = new TrackInshopPay();
        pay.item_id = String.valueOf(goodsBean.getGoods_id());
        pay.button = source;
        Trackers.sendTrackData(pay);
        Subscription subscription = PayNetManager.addOrder(new AddOrderCallback(), goodsBean,
                quantity, address).subscribe();
        subscriptions.add(subscription);
    }

    /**
     * 提交订单支付
     */
    private void submitOrderPayment() {
        TrackInshopPay pay = new TrackInshopPay();
        pay.order_id = String.valueOf(orderInfo.getOrder_id());
        pay.button = source;
        Trackers.sendTrackData(pay);
        // The update is sent only when addressSet is true. setAddress sets it together with
        // address, so the non-null address check in onClick already implies it.
        if (addressSet && orderInfo != null) {
            Subscription subscription = PayNetManager.updateOrder(new OrderChangeCallback(),
                    orderInfo.getOrder_id(), address).subscribe();
            subscriptions.add(subscription);
        }
    }

    /**
     * Inner class, so it can write countdownText and dismiss the enclosing dialog.
     */
    class OrderCountDownTimer extends CountDownTimer {

        private StringBuilder timerText;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link
         *                          #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same min:ss formatting as showOrder: 61,500 ms gives min 1 and sec 1, shown as 1:01.
            long sec = (millisUntilFinished % 60000L) / 1000L;
            long min = millisUntilFinished / 60000L;
            timerText = new StringBuilder(ContextHolder.getString(R.string.buy_waiting_pay));
            timerText.append(min).append(":");
            if (sec < 10) {
                timerText.append("0").append(sec);
            } else {
                timerText.append(sec);
            }
            countdownText.setText(timerText.toString());
        }

        @Override
        public void onFinish() {
            // cancelCountdown clears the field before dismiss runs it again.
            cancelCountdown();
            PlaceorderDialog.this.dismiss();
        }
    }

    /**
     * When a model is parsed, tells the listener that the order exists, then requests WeChat
     * payment parameters for the new order id taken from data.info. paying is released once this
     * first reply returns, even while the payment request is still pending.
     */
    public class AddOrderCallback implements ResponseCallback<ModelResponse<OrderChangeModel>> {

        @Override
        public void onSuccess(ModelResponse<OrderChangeModel> result) {
            if (result != null && result.getModel() != null) {
                if (listener != null) {
                    listener.onPlaceSuccess();
                }
                OrderChangeModel data = result.getModel();
                String orderId = data.info.getOrder_id();
                Subscription subscription = PayNetManager.createPayOrder(new WxPayCallback(), orderId,
                        "wechat")
                        .subscribe();
                subscriptions.add(subscription);
            }
            paying = false;
        }

        @Override
        public void onFail(int errCode, String msg) {
            paying = false;
            ToastUtil.show(msg);
        }
    }

    /**
     * Same chain for an existing order, but the order id comes from the dialog's orderInfo rather
     * than from the response.
     */
    public class OrderChangeCallback implements ResponseCallback<ModelResponse<OrderChangeModel>> {

        @Override
        public void onSuccess(ModelResponse<OrderChangeModel> result) {
            if (result != null && result.getModel() != null) {
                if (listener != null) {
                    listener.onPlaceSuccess();
                }
                Subscription subscription = PayNetManager.createPayOrder(new WxPayCallback(),
                        String.valueOf(orderInfo.getOrder_id()),
                        "wechat").subscribe();
                subscriptions.add(subscription);
            }
            paying = false;
        }

        @Override
        public void onFail(int errCode, String msg) {
            paying = false;
            ToastUtil.show(msg);
        }
    }

    /**
     * Passes the payment model to WxPayManager to start the payment. Failures only show the server
     * message and do not change paying.
     */
    public class WxPayCallback implements ResponseCallback<ModelResponse<WxPaymentCreateModel>> {

        @Override
        public void onSuccess(ModelResponse<WxPaymentCreateModel> result) {
            if (result != null && result.getModel() != null) {
                WxPayManager.getInstance(ContextHolder.getContext()).pay(result.getModel());
            }
        }

        @Override
        public void onFail(int errCode, String msg) {
            ToastUtil.show(msg);
        }
    }


    /**
     * Called after addOrder or updateOrder succeeds, before payment parameters are requested.
     */
    public interface PlaceorderListener {

        void onPlaceSuccess();

    }

}
