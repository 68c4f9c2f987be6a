/*
 * Declares a Click-type record carrying two identifiers, game_room_id and game_id, both held as
 * strings that stay empty until a caller assigns them.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * PK答题再来一局埋点
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameAgain.TRACK_CODE, d = false)
public class TrackCrPkgameAgain implements ProguardKeep {

    /**
     * Passed as the annotation's c value, so the tag and this constant cannot drift apart.
     */
    public static final String TRACK_CODE = "cr_pkgame_again";

    /**
     * 游戏房间id
     */

    public String game_room_id = "";
    /**
     * 答题游戏id
     */

    public String game_id = "";
}
