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
         * Sends the chosen reason, description, contact number and images for one order.
         */
        void submitRefundRequest(String orderId, String reason_id, String desc, String mobile, String pic, String[] cover_images);
    }
}
