/*
 * Response model holding one ShopInfoBean under info, read and replaced through its getter and
 * setter.
 */
package com.wellara.faceshop.store.bean;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.home.bean.ShopInfoBean;

public class StoreBean extends BaseModel {
    private ShopInfoBean info;
    public ShopInfoBean getInfo() {
        return info;
    }
    public void setInfo(ShopInfoBean info) {
        this.info = info;
    }
}
