/*
 * Declares a Click-type record with game_room_id and state, the same shape as the earphone record
 * in this package; state is text, for example "0" when the microphone is off.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 答题麦克风开关埋点
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameMic.TRACK_CODE, d = false)
public class TrackCrPkgameMic implements ProguardKeep {

    public static final String TRACK_CODE = "cr_pkgame_mic";

    /**
     * 游戏房间id
     */

    public String game_room_id = "";
    /**
     * 麦克风状态 0=关闭，1=打开
     */

    public String state = "";
}
