/*
 * Declares the order requests that the contract models share; each one reports its outcome through
 * a ResultCallback and returns an rx Subscription that the caller can keep and unsubscribe.
 */
package com.wellara.faceshop.order.contract;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public interface OrderApi {

    interface PagedOrderApi {
        /**
         * Despite the name, sets one order's shipping status and order status (ECOMMERCE_ORDER_UPDATE).
         */
        Subscription getPagedOrders(String orderId, int shippingStatus, int orderStatus, ResultCallback<BaseModel> callback);
    }

    interface SureDeliveryApi {
        Subscription sureDelivery(String orderId, ResultCallback<BaseModel> callback);
    }

    interface CancelRefundApi {
        Subscription cancelRefund(String orderId, ResultCallback<BaseModel> callback);
    }

}
