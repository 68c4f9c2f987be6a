package com.wellara.faceshop.order.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;

import java.util.ArrayList;

/**
 * Groups the view and presenter for choosing a refund reason and submitting a refund.
 */
public interface RefundReasonContract {

    interface RefundReasonView extends PresenterAware<RefundReasonPresenter> {
        void getRefundReason(ArrayList<String> reasons);

        void orderRefund();
    }

    interface RefundReasonPresenter extends BaseView {

        void loadRefundReasons(int type);

        /**
         * Sends the request time, service type, chosen reason, description and image urls for one
         * order.
         */
        void submitRefundRequest(String orderId, String refundTime, String applyType, String reason, String desc, String[] evidences);
    }
}
