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
         * Loads the seller's profile. The id is a long here while the profile request takes an
         * int, so the presenter must convert it.
         */
        void getSellerInfo(long sellerId);

        void getOrderDetail(String orderId);

        /**
         * Confirms receipt by setting the shipping and order status.
         */
        void sureDelivery(String orderId, int shippingStatus, int orderStatus);

        void cancelRefund(String orderId);

        /**
         * Creates a WeChat pay order for the order and starts payment.
         */
        void payOrder(String orderId);
    }

    interface OrderDetailModel extends OrderApi.PagedOrderApi, OrderApi.SureDeliveryApi, OrderApi.CancelRefundApi {
        Subscription getOrderDetail(String id, ResultCallback<OrderDetailBean> callback);

        Subscription getDialogLive(int liveId, ResultCallback<DialogLiveBean> callback);

    }
}
