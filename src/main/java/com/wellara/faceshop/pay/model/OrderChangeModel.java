/*
 * Response model for order creation and update, carrying the order in info.
 */
package com.wellara.faceshop.pay.model;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.order.bean.OrderInfoBean;

/**
 * 订单变更结果
 */
@SuppressWarnings("serial")
public class OrderChangeModel extends BaseModel {

    public OrderInfoBean info;

}
