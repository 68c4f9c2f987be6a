/*
 * Order-detail response body wrapping one OrderInfoBean under info, with a plain getter and
 * setter.
 */
package com.wellara.faceshop.order.bean;

import com.ralmevia.common.base.BaseModel;

public class OrderDetailBean extends BaseModel {
    private OrderInfoBean info;

    public OrderInfoBean getInfo() {
        return info;
    }

    public void setInfo(OrderInfoBean info) {
        this.info = info;
    }
}
