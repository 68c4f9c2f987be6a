package com.wellara.faceshop.order.bean;

import com.ralmevia.common.base.BaseModel;

import java.util.List;

/**
 * One page of the order list. info stays null when the response omits it.
 */
public class OrderBean extends BaseModel {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<OrderInfoBean> list;

        public List<OrderInfoBean> getList() {
            return list;
        }
    }
}
