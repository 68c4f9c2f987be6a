/*
 * Fetches order detail and the dialog/button event data, and forwards delivery, order-update and
 * refund-cancel requests to OrderNetManager. The two fetches share one pattern: subscribe to the
 * request, switch to the Android main thread, and turn the ApiResponse into a callback call,
 * onSuccess with a non-null body or onError with a message. The three request methods pass the
 * caller's callback straight through, so their result handling lives in OrderNetManager. Each
 * method returns the Subscription so the presenter can cancel it.
 */
package com.wellara.faceshop.order.model;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.order.contract.OrderDetailContract;
import com.wellara.faceshop.order.net.OrderNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderDetailModel implements OrderDetailContract.OrderDetailModel {
    @Override
    public Subscription getOrderDetail(String orderId, final ResultCallback<OrderDetailBean> callback) {
        // observeOn makes the callback run on the main thread, so presenters can touch views
        // directly; stream errors go to ErrorAction and never reach callback.
        Subscription subscription = OrderNetManager.getOrderDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<OrderDetailBean>>() {
                    @Override
                    public void call(ApiResponse<OrderDetailBean> result) {
                        if (result != null) {
                            // Both the response flag and a non-null body are required; a
                            // successful response with a null body is treated as an error carrying
                            // the server's message.
                            if (result.isSuccess && result.getResult() != null) {
                                callback.onSuccess(result.getResult());
                            } else {
                                callback.onError(result.getErrorMessage());
                            }
                        } else {
                            // A null response has no message of its own, so the generic
                            // network-error string is used instead.
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
        return subscription;
    }

    @Override
    public Subscription getDialogLive(int boardType, final ResultCallback<DialogLiveBean> callback) {
        // Same handling as getOrderDetail, keyed by boardType instead of an order id.
        Subscription subscription = OrderNetManager.getDialogLive(boardType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<DialogLiveBean>>() {
                    @Override
                    public void call(ApiResponse<DialogLiveBean> result) {
                        if (result != null) {
                            if (result.isSuccess && result.getResult() != null) {
                                callback.onSuccess(result.getResult());
                            } else {
                                callback.onError(result.getErrorMessage());
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
        return subscription;
    }

    @Override
    public Subscription sureDelivery(String orderId, final ResultCallback<BaseModel> callback) {
        // Delivery confirmation reuses refundOrder with every refund field null; only orderId and
        // the callback are passed on.
        return OrderNetManager.refundOrder(orderId, null, null, null, null, null, callback);
    }

    @Override
    public Subscription getPagedOrders(String ord_id, int create_type, int state, ResultCallback<BaseModel> callback) {
        // Forwards id, create_type and state to updateOrder; OrderDetailPresenter.sureDelivery
        // uses this to change the order's state.
        return OrderNetManager.updateOrder(ord_id, create_type, state, callback);
    }

    @Override
    public Subscription cancelRefund(String orderId, final ResultCallback<BaseModel> callback) {
        return OrderNetManager.cancelRefund(orderId, callback);
    }
}
