/*
 * Pairs a view that displays an order's id and remark with a presenter that submits the remark
 * text.
 */
package com.wellara.faceshop.order.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;

public interface OrderRemarkContract {

    interface OrderRemarkView extends PresenterAware<OrderRemarkPresenter> {

        void showRemark(String orderId, String remark);
    }

    interface OrderRemarkPresenter extends BaseView {

        void submitRemark(String remark);
    }
}
