/*
 * Declares a Click-type record pairing game_room_id with state; state is text, so switching on is
 * recorded as state = "1" rather than the integer 1.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * PK答题耳机开关埋点
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameEar.TRACK_CODE, d = false)
public class TrackCrPkgameEar implements ProguardKeep {

    public static final String TRACK_CODE = "cr_pkgame_ear";

    /**
     * 游戏房间id
     */

    public String game_room_id = "";
    /**
     * 耳机状态,0=关闭 1=打开
     */

    public String state = "";
}
