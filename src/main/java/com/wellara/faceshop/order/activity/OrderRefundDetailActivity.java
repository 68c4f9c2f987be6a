/*
 * Shows the after-sale detail of one order, for a refund, exchange or complaint, and offers a
 * discharge action and a modify action. initView binds the widgets and builds the process list.
 * initData reads the OrderInfoBean extra and titles the page by its refund type. Every onResume
 * shows progress and asks the presenter to load the detail by order id. The presenter answers
 * through onGetOrderDetailSuccess or onGetOrderRefundDetailFail, and on success the returned info
 * replaces orderInfo and is bound into the goods, process and order sections, so later button taps
 * act on the freshest data.
 */
package com.wellara.faceshop.order.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.base.widget.FaceshopDialog;
import com.wellara.faceshop.order.adapter.OrderRefundProcessAdapter;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.bean.OrderRefundBean;
import com.wellara.faceshop.order.contract.OrderRefundContract;
import com.wellara.faceshop.order.datetime.TimeUtils;
import com.wellara.faceshop.order.presenter.OrderRefundPresenter;
import com.meelive.ingkee.base.ui.recycleview.SafeLinearLayoutManager;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import java.util.List;

/**
 * @description 退款详情
 */
public class OrderRefundDetailActivity extends BaseActivity implements OrderRefundContract.OrderRefundView {

    /**
     * Values of OrderInfoBean.getRefund_type. setTitleByRefundType and the modify button switch on
     * these constants, while bindGoodsInfo compares the same values as the literals 1, 2 and 3, so
     * keep them in step.
     */
    public static final int ORDER_REFUND = 1;  // 退款
    public static final int ORDER_REFUNDABLE = 2; // 换货
    public static final int ORDER_AFTER_SALE = 3; // 投诉客服

    private LinearLayout priceLayout;
    private SimpleDraweeView shopImage;
    private TextView shopTitleTv;
    private ImageView statusIcon;
    private TextView statusTv;
    private TextView refundPriceTv;
    private TextView refundReasonTv;
    private TextView refundReasonTitleTv;
    private TextView refundNumberTv;
    private TextView requestTimeTv;
    private RecyclerView processRecycler;
    private OrderRefundProcessAdapter processAdapter;
    private Button dischargeBtn;
    private Button modifyBtn;
    private TextView descriptionTv;
    private TextView orderNumberTv;
    private TextView createTimeTv;
    private TextView payTimeTv;
    private TextView statusTimeTv;
    private TextView subTitleTv;
    private LinearLayout remarksLayout;
    private TextView remarksTv;
    private TextView exchangeDescTv;
    private LinearLayout applyTypeLayout;
    private TextView applyTypeTv;

    /**
     * Holds the extra passed in, and is replaced by the server's info after each successful load.
     * It stays null if the extra is missing, and then no detail request is ever sent and the
     * discharge tap is ignored.
     */
    private OrderInfoBean orderInfo;

    /**
     * Created in setupContentLayout during initData. setPresenter can replace it, and the latest
     * assignment wins.
     */
    private OrderRefundContract.OrderRefundPresenter presenter;

    @Override
    protected void initView() {
        remarksLayout = (LinearLayout) findViewById(R.id.order_refund_remarks_title_llyt);
        remarksTv = (TextView) findViewById(R.id.order_refund_remarks_title_tv);
        orderNumberTv = (TextView) findViewById(R.id.order_detail_order_number_tv);
        createTimeTv = (TextView) findViewById(R.id.order_detail_createtime_tv);
        payTimeTv = (TextView) findViewById(R.id.order_detail_paytime_tv);
        subTitleTv = (TextView) findViewById(R.id.order_refund_sub_title_tv);
        statusIcon = (ImageView) findViewById(R.id.order_detail_stats_iv);
        statusTimeTv = (TextView) findViewById(R.id.order_detail_stats_time_tv);
        descriptionTv = (TextView) findViewById(R.id.order_refund_descrition_tv);
        shopImage = (SimpleDraweeView) findViewById(R.id.order_item_shop_iv);
        shopTitleTv = (TextView) findViewById(R.id.order_item_shop_title_tv);
        priceLayout = (LinearLayout) findViewById(R.id.order_refund_price_linearlayout);
        refundPriceTv = (TextView) findViewById(R.id.order_status_tobe_refund_price_tv);
        refundReasonTv = (TextView) findViewById(R.id.order_status_tobe_refund_reason_tv);
        refundReasonTitleTv = (TextView) findViewById(R.id.order_status_tobe_refund_reason_title);
        refundNumberTv = (TextView) findViewById(R.id.order_status_tobe_refund_number_tv);
        requestTimeTv = (TextView) findViewById(R.id.order_status_tobe_refund_request_time_tv);
        modifyBtn = (Button) findViewById(R.id.order_refund_modify);
        dischargeBtn = (Button) findViewById(R.id.order_refund_discharge_petition_btn);
        statusTv = (TextView) findViewById(R.id.order_detail_stats_tv);

        processRecycler = (RecyclerView) findViewById(R.id.order_refund_recycleview);

        // Both buttons share clickListener, which dispatches on the view id.
        modifyBtn.setOnClickListener(clickListener);
        dischargeBtn.setOnClickListener(clickListener);

        exchangeDescTv = (TextView) findViewById(R.id.order_item_shop_exchange_desc_tv);

        //进度列表
        initProcessList();

        // Kept as a local because only its click is needed, which clickListener handles by id.
        Button copyBtn = (Button) findViewById(R.id.btn_copy);
        copyBtn.setOnClickListener(clickListener);

        applyTypeLayout = (LinearLayout) findViewById(R.id.ll_order_status_tobe_refund_type);
        applyTypeTv = (TextView) findViewById(R.id.order_status_tobe_refund_type_tv);
    }

    @Override
    protected void initData() {
        // The presenter is built before the extra is read, so it exists even when the extra is
        // missing.
        setupContentLayout();
        orderInfo = (OrderInfoBean) getIntent().getSerializableExtra(OrderInfoBean.class.getName());
        // With no order there is nothing to title, and the header and subtitle keep their layout
        // text.
        if (orderInfo == null) {
            return;
        }
        setTitleByRefundType(orderInfo.getRefund_type());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_refund_detail_activity_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the reason or exchange screens shows the
        // new status. The progress is hidden again in bindOrderDetail or in the fail callback.
        showProgress();
        requestOrderDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void setupContentLayout() {
        presenter = new OrderRefundPresenter(this);
    }

    private void requestOrderDetail() {
        if (orderInfo != null) {
            // Only the order id is sent, and the full record comes back through
            // onGetOrderDetailSuccess.
            presenter.loadRefundDetail(orderInfo.getOrder_id());
        }
    }

    /**
     * 返回结果回调
     *
     * @param data 数据
     */
    @Override
    public void onGetOrderDetailSuccess(OrderRefundBean data) {
        // Progress hiding and the null checks all happen inside bindOrderDetail.
        bindOrderDetail(data);
    }

    /**
     * 获取订单详情错误回调
     *
     * @param msg 错误信息
     */
    @Override
    public void onGetOrderRefundDetailFail(String msg) {
        hideProgress();
        showEmptyView();
        // Hides the content so only the exception view from showEmptyView is visible.
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelRefundSuccess(BaseModel data) {
        // The detail page closes as soon as the presenter reports that submitRefund succeeded.
        finish();
    }

    /**
     * 按钮点击
     */
    private View.OnClickListener clickListener = view -> {
        // Drops the tap when ActionThrottle reports a recent call for this view, so a double tap
        // cannot open two dialogs or two screens.
        if (ActionThrottle.isRecentCall(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.order_refund_discharge_petition_btn: {
                if (orderInfo == null) {
                    return;
                }

                // A confirm tap submits with the current order id and then dismisses. A cancel tap
                // only dismisses. The result comes back through onCancelRefundSuccess.
                final FaceshopDialog dialog = new FaceshopDialog(OrderRefundDetailActivity.this);
                dialog.setTitle(getString(R.string.order_refund_confirm));
                dialog.setConfirmButton(getString(R.string.confirm), new FaceshopDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.submitRefund(orderInfo.getOrder_id());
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
            }

            break;
            case R.id.order_refund_modify:
                // Routes by the current refund type: type 1 opens OrderRefundReasonActivity under
                // its ORDER key. Types 2 and 3 both open OrderExchangeReasonActivity with the same
                // extra, and any other type does nothing.
                switch (orderInfo.getRefund_type()) {
                    case ORDER_REFUND:
                        // 申请退款
                        Intent intent = new Intent(OrderRefundDetailActivity.this, OrderRefundReasonActivity.class);
                        intent.putExtra(OrderRefundReasonActivity.ORDER, orderInfo);
                       OrderRefundDetailActivity.this.startActivity(intent);
                        break;
                    case ORDER_REFUNDABLE:
                        // 申请换货
                        intent = new Intent(OrderRefundDetailActivity.this, OrderExchangeReasonActivity.class);
                        intent.putExtra("ORDER", orderInfo);
                        OrderRefundDetailActivity.this.startActivity(intent);
                        break;
                    case ORDER_AFTER_SALE:
                        // 投诉客服
                        intent = new Intent(OrderRefundDetailActivity.this, OrderExchangeReasonActivity.class);
                        intent.putExtra("ORDER", orderInfo);
                        OrderRefundDetailActivity.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
            break;
            case R.id.btn_copy: {
                // Copies the order id, as text, to the system clipboard and confirms with a toast.
                if (!TextUtils.isEmpty(String.valueOf(this.orderInfo.getOrder_id()))) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(String.valueOf(this.orderInfo.getOrder_id()));
                    ToastUtil.show(this.getResources().getString(R.string.order_copy_toast));
                }
            }
            break;
        }
    };

    @Override
    public void setPresenter(OrderRefundContract.OrderRefundPresenter presenter) {
        this.presenter = presenter;
    }

    private void showEmptyView() {
        showExceptionView(getResources().getString(R.string.order_list_none_data_title), R.mipmap.order_no_data_icon);
    }

    /**
     * Sets the header and subtitle for types 1 to 3. Any other value leaves both as they were.
     */
    private void setTitleByRefundType(int refundType) {
        switch (refundType) {
            case ORDER_REFUND:
                setHeaderTitle(getResources().getString(R.string.order_refund_title));
                subTitleTv.setText(getResources().getString(R.string.order_refund_sub_title));
                break;
            case ORDER_REFUNDABLE:
                setHeaderTitle(getResources().getString(R.string.order_refundable_title));
                subTitleTv.setText(getResources().getString(R.string.order_order_refundable_sub_title));
                break;
            case ORDER_AFTER_SALE:
                setHeaderTitle(getResources().getString(R.string.order_after_sale_title));
                subTitleTv.setText(getResources().getString(R.string.order_after_sale_sub_title));
                break;
            default:
        }
    }

    private void initProcessList() {
        // Lays the process rows out vertically and gives this list its own RecycledViewPool. The
        // adapter starts empty until showProcessList fills it.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setOrientation(SafeLinearLayoutManager.VERTICAL);
        processRecycler.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        processRecycler.setRecycledViewPool(recycledViewPool);
        processAdapter = new OrderRefundProcessAdapter(this);
        processRecycler.setAdapter(processAdapter);
    }

    private void showProcessList(List<String> list) {
        // A null or empty list returns early, so rows from an earlier load stay on screen.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Clears the adapter's rows before adding, so each reload on resume replaces the list
        // instead of appending to it.
        if (!CollectionUtils.isEmpty(processAdapter.getData())) {
            processAdapter.getData().clear();
        }

        processAdapter.addData(list);
        processAdapter.notifyDataSetChanged();
    }

    /**
     * Hides progress first, so every exit path clears it. Null data or null info shows the empty
     * view. Otherwise it removes the exception view, stores info in orderInfo and binds the three
     * sections.
     */
    private void bindOrderDetail(OrderRefundBean data) {

        hideProgress();

        if (data == null) {
            showEmptyView();
            return;
        }

        OrderInfoBean info = data.getInfo();
        if (info == null) {
            showEmptyView();
            return;
        } else {
            hideExceptionView();
        }

        orderInfo = info;

        // 商品信息
        bindGoodsInfo(info);

        // 换货处理过程
        showProcessList(info.getRefund_remarks());

        // 订单信息
        bindOrderInfo(info);
    }

    private void bindOrderInfo(OrderInfoBean info) {

        // An empty id is hidden with INVISIBLE, which keeps its layout space. The other rows below
        // use GONE, which collapses.
        if (TextUtils.isEmpty(info.getOrder_id())) {
            orderNumberTv.setVisibility(View.INVISIBLE);
        } else {
            orderNumberTv.setVisibility(View.VISIBLE);
            orderNumberTv.setText(String.valueOf(info.getOrder_id()));
        }

        // Times arrive as strings, and empty or "0" means unset. Either collapses the row, and any
        // other value is passed to TimeUtils.formatTimestamp.
        if (TextUtils.isEmpty(info.getAdd_time()) || "0".equals(info.getAdd_time())) {
            createTimeTv.setVisibility(View.GONE);
        } else {
            createTimeTv.setVisibility(View.VISIBLE);
            createTimeTv.setText(TimeUtils.formatTimestamp(info.getAdd_time()));
        }

        if (TextUtils.isEmpty(info.getPay_time()) || "0".equals(info.getPay_time())) {
            payTimeTv.setVisibility(View.GONE);
        } else {
            payTimeTv.setVisibility(View.VISIBLE);
            payTimeTv.setText(TimeUtils.formatTimestamp(info.getPay_time()));
        }

        // The seller's note is shown after a fixed label, and the whole remarks row collapses when
        // there is no note.
        if (!TextUtils.isEmpty(info.getTo_buyer())) {
            remarksLayout.setVisibility(View.VISIBLE);
            String remarks = "卖家备注: " + info.getTo_buyer();
            remarksTv.setText(String.valueOf(remarks));
        } else {
            remarksLayout.setVisibility(View.GONE);
        }
    }

    private void bindGoodsInfo(OrderInfoBean info) {
        shopImage.setImageURI(info.getGoods_thumb());
        if (TextUtils.isEmpty(info.getGoods_name())) {
            shopTitleTv.setVisibility(View.INVISIBLE);
        } else {
            shopTitleTv.setVisibility(View.VISIBLE);
            shopTitleTv.setText(info.getGoods_name());
        }

        if (TextUtils.isEmpty(info.getRefund_inform())) { // 换货/投诉客服描述
            exchangeDescTv.setVisibility(View.INVISIBLE);
        } else {
            exchangeDescTv.setText(info.getRefund_inform());
            exchangeDescTv.setVisibility(View.VISIBLE);
        }

        // The refund time is numeric, and 0 means unset. Otherwise it is turned into text with ""
        // + for formatTimestamp; for example, 1500000000 becomes "1500000000".
        if (info.getRefund_time() == 0) {  // 申请退款时间
            requestTimeTv.setVisibility(View.INVISIBLE);
        } else {
            requestTimeTv.setVisibility(View.VISIBLE);
            requestTimeTv.setText(TimeUtils.formatTimestamp("" + info.getRefund_time()));
        }

        // The amount string is shown exactly as received, with no currency sign added.
        if (TextUtils.isEmpty(info.getGoods_amount())) { // 申请退款金额
            refundPriceTv.setVisibility(View.INVISIBLE);
        } else {
            refundPriceTv.setVisibility(View.VISIBLE);
            refundPriceTv.setText(info.getGoods_amount());
        }

        if (TextUtils.isEmpty(info.getRefund_reason())) { // 申请退款理由
            refundReasonTv.setVisibility(View.GONE);
        } else {
            refundReasonTv.setVisibility(View.VISIBLE);
            refundReasonTv.setText(info.getRefund_reason());
        }

        // 申请内容批注
        if (info.getRefund_type() == 1) {
            // Types 1, 2 and 3 pick the refund, exchange or complaint label. Any other type keeps
            // the layout's text.
            refundReasonTitleTv.setText(getString(R.string.order_status_tobe_refund_reason_title));
        } else if (info.getRefund_type() == 2) {
            refundReasonTitleTv.setText(getString(R.string.order_status_tobe_exchange_reason_title));
        } else if (info.getRefund_type() == 3) {
            refundReasonTitleTv.setText(getString(R.string.order_status_tobe_customer_reason_title));
        }

        // An empty apply type hides its row and leaves the price block alone. The exchange value
        // hides the price block, and any other non-empty value shows it.
        if (TextUtils.isEmpty(info.getApply_type())) {
            applyTypeLayout.setVisibility(View.GONE);
        } else {
            applyTypeLayout.setVisibility(View.VISIBLE);
            applyTypeTv.setText(info.getApply_type());
            if ("换货".equals(info.getApply_type())) {
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
            }
        }

        // A quantity of 0 means unset, and the row is hidden while keeping its space.
        if (info.getNum() == 0) { // 申请退款数量
            refundNumberTv.setVisibility(View.INVISIBLE);
        } else {
            refundNumberTv.setText(String.valueOf(info.getNum()));
            refundNumberTv.setVisibility(View.VISIBLE);
        }

        // statusTv shows refund_desc, and descriptionTv below shows refund_status_desc.
        if (TextUtils.isEmpty(info.getRefund_desc())) { // 申请退款描述
            statusTv.setVisibility(View.INVISIBLE);
        } else {
            statusTv.setText(info.getRefund_desc());
            statusTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(info.getRefund_status_desc())) { // 申请退款状态
            descriptionTv.setVisibility(View.INVISIBLE);
        } else {
            descriptionTv.setText(info.getRefund_status_desc());
            descriptionTv.setVisibility(View.VISIBLE);
        }

        // Status 0 shows the discharge button, a waiting icon and a countdown, with the time row
        // visible only when refund_time is set. Status 1 shows discharge and hides modify, and
        // status 2 does the reverse. Status 0 and any other value leave the buttons they do not
        // touch as the layout or an earlier bind set them.
        if (info.getRefund_status() == 0) {
            if (info.getRefund_time() == 0) {
                statusTimeTv.setVisibility(View.GONE);
            } else {
                statusTimeTv.setVisibility(View.VISIBLE);
            }

            dischargeBtn.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.mipmap.order_wait_pay_icon);
            // The duration text is set even when the row was just hidden, so it is ready if a
            // later bind shows it.
            statusTimeTv.setText(TimeUtils.formatDuration(info.getRefund_time_delta()));
        } else if (info.getRefund_status() == 1) {
            dischargeBtn.setVisibility(View.VISIBLE);
            modifyBtn.setVisibility(View.GONE);
            statusTimeTv.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.order_sure_delivery_icon);
        } else if (info.getRefund_status() == 2) {
            dischargeBtn.setVisibility(View.GONE);
            modifyBtn.setVisibility(View.VISIBLE);
            statusTimeTv.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.order_sure_delivery_icon);
        }
    }
}
