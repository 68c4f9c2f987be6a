/*
 * Drives the refund detail screen: loads the refund detail and submits through the model's
 * cancelRefund, reporting to the view or with a toast. Both requests share the one subscription
 * field, so refresh cancels only whichever started last. A failed load goes to
 * onGetOrderRefundDetailFail, whether the response failed or the body's isSuccess() is false.
 */
package com.wellara.faceshop.order.presenter;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderRefundBean;
import com.wellara.faceshop.order.contract.OrderRefundContract;
import com.wellara.faceshop.order.model.OrderRefundModel;

import rx.Subscription;

public class OrderRefundPresenter implements OrderRefundContract.OrderRefundPresenter {
    private OrderRefundContract.OrderRefundView view;
    private OrderRefundContract.OrderRefundModel model;
    private Subscription subscription;

    public OrderRefundPresenter(OrderRefundContract.OrderRefundView view) {
        model = new OrderRefundModel();
        this.view = view;
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadRefundDetail(String orderId) {
        subscription = model.getRefundDetail(orderId, new ResultCallback<OrderRefundBean>() {
            @Override
            public void onSuccess(OrderRefundBean result) {
                // The model guarantees a non-null body; this checks the body's own status before
                // the view sees it.
                if (result.isSuccess()) {
                    view.onGetOrderDetailSuccess(result);
                } else {
                    view.onGetOrderRefundDetailFail(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetOrderRefundDetailFail(errorMsg);
            }
        });
    }

    @Override
    public void submitRefund(String orderId) {
        // Errors and failed bodies are shown as a toast.
        subscription = model.cancelRefund(orderId, new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.isSuccess()) {
                    view.onCancelRefundSuccess(result);
                } else {
                    ToastUtil.show(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
