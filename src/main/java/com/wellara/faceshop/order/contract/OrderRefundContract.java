/*
 * Connects the refund detail screen to its presenter and model; the model loads the refund details
 * for one order and inherits cancelRefund, whose success the view receives through
 * onCancelRefundSuccess.
 */
package com.wellara.faceshop.order.contract;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderRefundBean;

import rx.Subscription;

public interface OrderRefundContract {

    interface OrderRefundView extends PresenterAware<OrderRefundPresenter> {

        void onGetOrderDetailSuccess(OrderRefundBean orderBeans);

        void onGetOrderRefundDetailFail(String error);

        void onCancelRefundSuccess(BaseModel baseModel);

    }

    interface OrderRefundPresenter extends BaseView {
        void loadRefundDetail(String orderId);

        void submitRefund(String orderId);
    }

    /**
     * Inherits only cancelRefund from OrderApi, not the status-update or delivery requests.
     */
    interface OrderRefundModel extends OrderApi.CancelRefundApi {

        Subscription getRefundDetail(String orderId, ResultCallback<OrderRefundBean> callback);
    }
}
