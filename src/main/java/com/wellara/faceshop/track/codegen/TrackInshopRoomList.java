/*
 * Declares a Click-type record with live_id and live_uid, both strings that default to empty;
 * live_id uses the same name as in the live and answer-game records.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 播放直播列表
 */
@f(a = LogType.Click, b = false, c = TrackInshopRoomList.TRACK_CODE, d = false)
public class TrackInshopRoomList implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_room_list";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * 主播id
     */

    public String live_uid = "";
}
