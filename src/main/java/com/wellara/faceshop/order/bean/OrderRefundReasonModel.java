/*
 * Response body whose info holds the list of refund reason strings that RefundReasonPresenter
 * passes to its view.
 */
package com.wellara.faceshop.order.bean;

import com.ralmevia.common.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderRefundReasonModel extends BaseModel {

    public OrderRefundReasonInfoModel info;

    /**
     * A non-static inner class, so creating one in code needs an enclosing OrderRefundReasonModel
     * instance.
     */
    public class OrderRefundReasonInfoModel implements Serializable {
        public ArrayList<String> reason;
    }
}
