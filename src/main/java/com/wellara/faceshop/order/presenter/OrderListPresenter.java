/*
 * Drives the order list: loads one list per order type, submits order-state updates, cancels
 * refunds and creates WeChat payment orders, passing outcomes to the view. Every request's
 * Subscription goes into one composite, and refresh clears it, cancelling all in-flight requests
 * at once. The single subscription field only holds each Subscription until it is added. List
 * results carry the orderType they were requested with, so the view can tell which list a reply
 * belongs to when several load at once.
 */
package com.wellara.faceshop.order.presenter;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderBean;
import com.wellara.faceshop.order.contract.OrderListContract;
import com.wellara.faceshop.order.model.OrderListModel;
import com.wellara.faceshop.pay.manager.PayNetManager;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.network.http.HttpCallback;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OrderListPresenter implements OrderListContract.OrderListPresenter {
    private OrderListContract.OrderListView view;
    private OrderListContract.OrderListModel model;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public OrderListPresenter(OrderListContract.OrderListView view) {
        model = new OrderListModel();
        subscriptions = new CompositeSubscription();
        this.view = view;
    }


    @Override
    public void loadOrderList(final int orderType) {
        // orderType is final so both callbacks can capture it and report it back with the result.
        subscription = model.getOrderList(new ResultCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean result) {
                // Body-level check after the model's response check; a failed body counts as a
                // list failure for this orderType.
                if (result.isSuccess()) {
                    view.onGetOrderListSuccess(result, orderType);
                } else {
                    view.onGetOrderListFail(result.error_msg, orderType);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetOrderListFail(errorMsg, orderType);
            }
        }, orderType);
        subscriptions.add(subscription);
    }

    /**
     * Sends the state update through getPagedOrders; a successful body is reported as
     * onSureDeliverySuccess, and failures appear as a toast.
     */
    @Override
    public void refundOrder(String orderId, int createType, int state) {
        // Errors and failed bodies are shown as a toast.
        subscription = model.getPagedOrders(orderId, createType, state, new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.isSuccess()) {
                    view.onSureDeliverySuccess(result);
                } else {
                    ToastUtil.show(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void cancelOrder(String orderId) {
        // A successful body goes to onCancelRefundSuccess; a failed body or an error appears as a
        // toast.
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
        subscriptions.add(subscription);
    }

    @Override
    public void confirmDelivery(String orderId) {
        // Creates a WeChat payment order for orderId and passes the payment model to the view
        // through createPayOrderDone instead of starting payment here.
        subscription = PayNetManager.createPayOrder(
                new HttpCallback<ApiResponse<WxPaymentCreateModel>>(){
                    @Override
                    public void onSuccess(ApiResponse<WxPaymentCreateModel> result) {
                        if(result != null && result.getResult() != null){
                            if(view != null) {
                                view.createPayOrderDone(result.getResult());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                },
                orderId,
                "wechat"
        ).subscribe();
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        // clear() rather than unsubscribe() keeps the composite reusable, so requests made after
        // refresh are still tracked.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
