package com.wellara.faceshop.order.contract;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

/**
 * Order endpoints shared by several contracts, so each model can compose only what it needs.
 */
public interface OrderApi {

    interface PagedOrderApi {
        /**
         * "start" is a String rather than a page index. "limit" caps the number of items returned.
         */
        Subscription getPagedOrders(String start, int limit, int status, ResultCallback<BaseModel> callback);
    }

    interface SureDeliveryApi {
        Subscription sureDelivery(String orderId, ResultCallback<BaseModel> callback);
    }

    interface CancelRefundApi {
        Subscription cancelRefund(String orderId, ResultCallback<BaseModel> callback);
    }

}
