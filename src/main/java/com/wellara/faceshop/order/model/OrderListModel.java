/*
 * Loads the order list for one tag and forwards update, refund-cancel and delivery requests to
 * OrderNetManager, in the same way as the order-detail model. getOrderList switches to the main
 * thread and sends a body to onSuccess, while a null response, an unsuccessful one or a null body
 * goes to onError. The other three methods pass the callback straight to OrderNetManager. Every
 * method returns its Subscription so OrderListPresenter can add it to its composite and cancel it
 * on refresh.
 */
package com.wellara.faceshop.order.model;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderBean;
import com.wellara.faceshop.order.contract.OrderListContract;
import com.wellara.faceshop.order.net.OrderNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderListModel implements OrderListContract.OrderListModel {

    @Override
    public Subscription getOrderList(final ResultCallback<OrderBean> callback, int orderTag) {
        // orderTag is passed through unchanged; the presenter, not this model, pairs the result
        // with its tag.
        Subscription subscription = OrderNetManager.getOrderList(orderTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<OrderBean>>() {
                    @Override
                    public void call(ApiResponse<OrderBean> result) {
                        if (result != null) {
                            if (result.isSuccess && result.getResult() != null) {
                                callback.onSuccess(result.getResult());
                            } else {
                                callback.onError(result.getErrorMessage());
                            }

                        } else {
                            // A null response carries no server message, so the generic
                            // network-error string is shown.
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
        return subscription;
    }

    @Override
    public Subscription getPagedOrders(String ord_id, int create_type, int state, ResultCallback<BaseModel> callback) {
        return OrderNetManager.updateOrder(ord_id, create_type, state, callback);
    }

    @Override
    public Subscription cancelRefund(String orderId, ResultCallback<BaseModel> callback) {
        return OrderNetManager.cancelRefund(orderId, callback);
    }

    @Override
    public Subscription sureDelivery(String orderId, ResultCallback<BaseModel> callback) {
        // Delivery confirmation is a refundOrder call with all five refund fields null.
        return OrderNetManager.refundOrder(orderId, null, null, null, null, null, callback);
    }
}
