/*
 * Declares a Click-type record with one item_id field; it differs from the room-buy record only in
 * TRACK_CODE, which the annotation reuses.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 直播间道具推荐购买
 */
@f(a = LogType.Click, b = false, c = TrackInshopRoomPushBuy.TRACK_CODE, d = false)
public class TrackInshopRoomPushBuy implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_room_push_buy";

    /**
     * 道具id
     */

    public String item_id = "";
}
