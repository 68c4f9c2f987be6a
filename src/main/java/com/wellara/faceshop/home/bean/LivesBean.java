/*
 * Groups one entry of the recommended list: a type string, the live room's LiveModel, a
 * ShopInfoBean and a BuzExtraBean holding sales_mon. RecommendBean holds a list of these, and
 * RecommendPresenter hands that list to its view unchanged. Nothing here creates the nested
 * objects, so any of live_info, shop_info or buz_extra may be null until a setter runs.
 */
package com.wellara.faceshop.home.bean;

import com.wellara.faceshop.room.model.LiveModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class LivesBean implements ProguardKeep{

    private String type;
    private LiveModel live_info;
    private ShopInfoBean shop_info;
    private BuzExtraBean buz_extra;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LiveModel getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveModel live_info) {
        this.live_info = live_info;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfoBean shop_info) {
        this.shop_info = shop_info;
    }

    public BuzExtraBean getBuz_extra() {
        return buz_extra;
    }

    public void setBuz_extra(BuzExtraBean buz_extra) {
        this.buz_extra = buz_extra;
    }
}
