/*
 * Carries the goods item whose buy button was tapped; RoomGoodsListAdapter posts it on the default
 * EventBus.
 */
package com.wellara.faceshop.room.event;

import com.wellara.faceshop.store.bean.ListBean;

public class GoodsSelectEvent {

    public ListBean goods = null;

    public GoodsSelectEvent(ListBean goods){
        this.goods = goods;
    }
}
