package com.wellara.faceshop.order.contract;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;

import rx.Subscription;

/**
 * Groups the view, presenter and model roles for a single order screen.
 */
public interface OrderDetailContract {
    interface OrderDetailView extends PresenterAware<OrderDetailPresenter> {

        void onGetOrderDetailSuccess(OrderDetailBean data);

        void onGetOrderDetailFail(String error);

        void onCancelRefundSuccess(BaseModel baseModel);

        void onSureDeliverySuccess(BaseModel baseModel);

        void onGetSellerInfoSuccess(UserModel userModel);

    }

    interface OrderDetailPresenter extends BaseView {
        /**
         * The id is a long here but a String for getOrderDetail, so the presenter must convert it.
         */
        void loadOrderDetail(long orderId);

        void cancelOrder(String orderId);

        void refundOrder(String orderId, int status, int reason);

        void confirmDelivery(String orderId);

        /**
         * liveId is a String here while getDialogLive takes an int, so the presenter must convert
         * it.
         */
        void loadSellerInfo(String liveId);
    }

    interface OrderDetailModel extends OrderApi.PagedOrderApi, OrderApi.SureDeliveryApi, OrderApi.CancelRefundApi {
        Subscription getOrderDetail(String id, ResultCallback<OrderDetailBean> callback);

        Subscription getDialogLive(int liveId, ResultCallback<DialogLiveBean> callback);

    }
}
