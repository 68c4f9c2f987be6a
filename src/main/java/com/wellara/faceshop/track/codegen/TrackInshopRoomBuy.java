/*
 * Declares a Click-type record whose only field is item_id, the same shape as the other item
 * records; TRACK_CODE alone tells them apart.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 直播间道具购买
 */
@f(a = LogType.Click, b = false, c = TrackInshopRoomBuy.TRACK_CODE, d = false)
public class TrackInshopRoomBuy implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_room_buy";

    /**
     * 道具id
     */

    public String item_id = "";
}
