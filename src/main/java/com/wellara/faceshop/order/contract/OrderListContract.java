/*
 * Ties the order list screen to its presenter and model: the view side holds the presenter through
 * PresenterAware, the presenter side extends BaseView, and the model combines the shared OrderApi
 * requests with paged list loading.
 */
package com.wellara.faceshop.order.contract;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderBean;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;

import rx.Subscription;

public interface OrderListContract {

    interface OrderListView extends PresenterAware<OrderListPresenter> {

        /**
         * The requested page number is passed back so the view can tell a first-page reload from a
         * load-more append.
         */
        void onGetOrderListSuccess(OrderBean orderBean, int page);

        void onGetOrderListFail(String error, int page);

        void onSureDeliverySuccess(BaseModel baseModel);

        void onCancelRefundSuccess(BaseModel baseModel);

        void createPayOrderDone(WxPaymentCreateModel orderResponse);
    }

    interface OrderListPresenter extends BaseView {
        void loadOrderList(int page);

        void cancelOrder(String orderId);

        void refundOrder(String orderId, int status, int reason);

        void confirmDelivery(String orderId);
    }

    /**
     * getOrderList takes a page number, while the inherited getPagedOrders updates one order's
     * status.
     */
    interface OrderListModel extends OrderApi.PagedOrderApi, OrderApi.SureDeliveryApi, OrderApi.CancelRefundApi {
        /**
         * The callback comes first here, unlike the OrderApi methods, where it comes last.
         */
        Subscription getOrderList(ResultCallback<OrderBean> callback, int pageNo);

    }

}
