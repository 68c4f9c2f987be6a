/*
 * Collects a refund reason and an optional description for one order and submits them. initData
 * reads the OrderInfoBean extra under ORDER, finishing at once if it is absent, then fills the
 * goods summary and asks the presenter for the reason list, which arrives in getRefundReason.
 * Tapping the reason field opens a single-select dialog over that list, and a completed choice
 * enables commit. Commit sends the order id, the current time in milliseconds as a string, the
 * reason and the trimmed description. On success, orderRefund opens OrderRefundDetailActivity with
 * the same order and closes this screen.
 */
package com.wellara.faceshop.order.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ImageLoader;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.order.bean.OrderInfoBean;
import com.wellara.faceshop.order.contract.RefundReasonContract;
import com.wellara.faceshop.order.dialog.SingleSelectDialog;
import com.wellara.faceshop.order.presenter.RefundReasonPresenter;
import com.wellara.faceshop.util.TypefaceCache;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 选择退款理由
 */
public class OrderRefundReasonActivity extends BaseActivity implements View.OnClickListener, RefundReasonContract.RefundReasonView {


    /**
     * Extra key for the order. OrderRefundDetailActivity uses this constant when it opens this
     * screen.
     */
    public static final String ORDER = "ORDER";

    /**
     * Caps the description. It is enforced by the input filter and also drives the
     * remaining-characters counter.
     */
    private static final int MAX_DESC_LENGTH = 140;
    /**
     * Stays null until the dialog completes, and commitRefund refuses to submit while it is empty.
     */
    private String selectedReason;

    private OrderInfoBean orderInfo = null;

    private SimpleDraweeView goodsImage = null;
    private TextView goodsNameTv = null;
    private TextView goodsTextTv = null;
    private TextView goodsPriceTv = null;
    private TextView shippingFeeTv = null;
    private TextView refundPriceTv = null;

    private TextView reasonSelectTv = null;
    private Button commitBtn = null;
    /**
     * Passed to the dialog as the preselected row. It starts at the first reason and then tracks
     * the last choice.
     */
    private int selectedIndex = 0;

    private EditText descEt = null;
    private TextView leaveNumTv = null;

    private RefundReasonContract.RefundReasonPresenter presenter;
    /**
     * Stays null until the presenter delivers the list. Until then, taps on the reason field are
     * ignored.
     */
    private ArrayList<String> reasonList = null;


    @Override
    protected void initView() {
        goodsImage = (SimpleDraweeView) findViewById(R.id.iv_goods_image);
        goodsNameTv = (TextView) findViewById(R.id.tv_goods_name);
        goodsTextTv = (TextView) findViewById(R.id.tv_goods_text);
        goodsPriceTv = (TextView) findViewById(R.id.tv_goods_price);
        shippingFeeTv = (TextView) findViewById(R.id.tv_shipping_fee);
        refundPriceTv = (TextView) findViewById(R.id.tv_refund_price);
        // The same cached typeface is applied to both price fields.
        Typeface typeface = TypefaceCache.getInstance().load(getAssets(), "DIN-Alternate-Bold.ttf");
        goodsPriceTv.setTypeface(typeface);
        refundPriceTv.setTypeface(typeface);
        reasonSelectTv = (TextView) findViewById(R.id.tv_refund_reason_select);
        reasonSelectTv.setOnClickListener(this);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        commitBtn.setOnClickListener(this);

        leaveNumTv = (TextView) findViewById(R.id.tv_leave_num);
        descEt = (EditText) findViewById(R.id.et_desc);
        // The length filter blocks input beyond 140 characters, so the guard below normally
        // passes. For example, 25 typed characters show 115.
        descEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESC_LENGTH)});
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= MAX_DESC_LENGTH) {
                    leaveNumTv.setText(String.valueOf(MAX_DESC_LENGTH - s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        // Must run before the null check, because it is what fills orderInfo.
        setupContentLayout();

        if (orderInfo == null) {
            finish();
            return;
        }

        bindView();

        // Created only after the order check, so an early finish sends no request. The argument 1
        // asks for the refund reasons.
        presenter = new RefundReasonPresenter(this);
        //1：退款  2换货
        presenter.loadRefundReasons(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_refund_reason_layout;
    }

    private void setupContentLayout() {
        if (getIntent() != null) {
            Serializable value = getIntent().getSerializableExtra(ORDER);
            // A missing extra or one of another type leaves orderInfo null, and initData then
            // finishes the activity.
            if (value != null && value instanceof OrderInfoBean) {
                orderInfo = (OrderInfoBean) value;
            }
        }
    }

    private void bindView() {
        ImageLoader.loadAvatar(orderInfo.getGoods_thumb(), goodsImage, R.drawable.empty_portrait);
        goodsNameTv.setText(orderInfo.getGoods_name());
        // Both the goods price and the refund price show order_amount with a yuan sign in front.
        goodsPriceTv.setText("¥".concat(orderInfo.getOrder_amount()));
        refundPriceTv.setText("¥".concat(orderInfo.getOrder_amount()));
        // The postage note, in full-width brackets, is set only when a shipping fee exists.
        // Otherwise the layout's text stays.
        if (!TextUtils.isEmpty(orderInfo.getShipping_fee())) {
            shippingFeeTv.setText("（".concat(ContextHolder.getString(R.string.order_refund_postage)).concat(orderInfo.getShipping_fee()).concat("）"));
        }
        if (!TextUtils.isEmpty(orderInfo.getRefund_inform())) {
            goodsTextTv.setVisibility(View.VISIBLE);
            goodsTextTv.setText(orderInfo.getRefund_inform());
        } else {
            goodsTextTv.setVisibility(View.GONE);
        }
        setHeaderTitle(getString(R.string.order_refund_price_title));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refund_reason_select:
                // No dialog opens before the reasons have loaded.
                if (CollectionUtils.isEmpty(reasonList)) {
                    return;
                }

                SingleSelectDialog dialog = new SingleSelectDialog(this, reasonList, selectedIndex);
                dialog.setOnCancelClickListener(new SingleSelectDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setOnCompleteClickListener(new SingleSelectDialog.OnCompleteClickListener() {
                    @Override
                    public void onComplete(int index, String text) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // The choice is kept, so the next dialog opens on it and commitRefund has
                        // a reason to send.
                        selectedIndex = index;
                        selectedReason = text;
                        reasonSelectTv.setText(text);
                        commitBtn.setEnabled(true);
                    }
                });

                dialog.show();
                break;
            case R.id.btn_commit:
                commitRefund();
                break;
        }
    }

    private void commitRefund() {

        // Without a chosen reason, a toast prompts the user and nothing is sent.
        if (TextUtils.isEmpty(selectedReason)) {
            ToastUtil.show(getString(R.string.order_refund_tips));
            return;
        }

        String desc = descEt.getText().toString().trim();
        if (presenter != null) {
            // The arguments are the order id, the current millisecond time as text, null, the
            // reason, the description and null. A null presenter sends nothing.
            presenter.submitRefundRequest(orderInfo.getOrder_id(), String.valueOf(System.currentTimeMillis()), null, selectedReason, desc, null);
        }
    }


    /**
     * 退货理由
     *
     * @param reasonList reasonList
     */
    @Override
    public void getRefundReason(ArrayList<String> reasonList) {
        // Only stored, because the dialog is built from this list on each tap.
        this.reasonList = reasonList;
    }

    /**
     * 申请退款
     */
    @Override
    public void orderRefund() {
        // Passes the order under the class-name key that OrderRefundDetailActivity reads.
        // Finishing removes this screen, so going back skips it.
        Intent intent=new Intent(this,OrderRefundDetailActivity.class);
        intent.putExtra(OrderInfoBean.class.getName(),orderInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void setPresenter(RefundReasonContract.RefundReasonPresenter presenter) {
        this.presenter = presenter;
    }
}
