/*
 * Refund-detail response body with the same shape as the order-detail one: a single OrderInfoBean
 * under info.
 */
package com.wellara.faceshop.order.bean;

import com.ralmevia.common.base.BaseModel;

public class OrderRefundBean extends BaseModel {
    private OrderInfoBean info;

    public OrderInfoBean getInfo() {
        return info;
    }

    public void setInfo(OrderInfoBean info) {
        this.info = info;
    }
}
