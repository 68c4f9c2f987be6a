/*
 * Declares an Action-type record with live_id and gid, the same two string fields as the result
 * record; both stay empty until a caller fills them.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到答题游戏开始的埋点
 */
@f(a = LogType.Action, b = false, c = TrackCrReceiveSetup.TRACK_CODE, d = false)
public class TrackCrReceiveSetup implements ProguardKeep {

    public static final String TRACK_CODE = "cr_receive_setup";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * 游戏id
     */

    public String gid = "";
}
