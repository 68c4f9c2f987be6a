/*
 * Declares a Click-type record with a single game_room_id string field; the annotation reuses
 * TRACK_CODE, so the event name is written only once.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * PK答题聊天埋点
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameChat.TRACK_CODE, d = false)
public class TrackCrPkgameChat implements ProguardKeep {

    public static final String TRACK_CODE = "cr_pkgame_chat";

    /**
     * 游戏房间id
     */

    public String game_room_id = "";
}
