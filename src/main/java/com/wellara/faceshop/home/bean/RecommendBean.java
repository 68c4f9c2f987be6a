/*
 * Wraps the live_shops list of LivesBean entries; RecommendPresenter passes this list to its view
 * as is, so it may be null.
 */
package com.wellara.faceshop.home.bean;

import com.ralmevia.common.base.BaseModel;

import java.util.List;

public class RecommendBean extends BaseModel {

    private List<LivesBean> live_shops;

    public List<LivesBean> getLive_shops() {
        return live_shops;
    }

    public void setLive_shops(List<LivesBean> live_shops) {
        this.live_shops = live_shops;
    }
}
