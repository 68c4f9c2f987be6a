/*
 * Loads one order's refund detail and forwards refund cancellation to OrderNetManager.
 * getRefundDetail switches to the main thread and calls onSuccess only when the response succeeded
 * and carries a body. Otherwise onError gets the server message, or the generic network-error
 * string if the response itself is null. Stream errors go to ErrorAction, so in that case the
 * callback is not called.
 */
package com.wellara.faceshop.order.model;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderRefundBean;
import com.wellara.faceshop.order.contract.OrderRefundContract;
import com.wellara.faceshop.order.net.OrderNetManager;
import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderRefundModel implements OrderRefundContract.OrderRefundModel {

    @Override
    public Subscription getRefundDetail(String orderId, final ResultCallback<OrderRefundBean> callback) {
        Subscription subscription = OrderNetManager.getRefundDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<OrderRefundBean>>() {
                    @Override
                    public void call(ApiResponse<OrderRefundBean> result) {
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
    public Subscription cancelRefund(String orderId, ResultCallback<BaseModel> callback) {
        // OrderRefundPresenter.submitRefund calls this; the callback goes straight to
        // OrderNetManager.cancelRefund.
        return OrderNetManager.cancelRefund(orderId, callback);
    }
}
