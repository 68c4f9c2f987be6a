/*
 * Declares an Action-type record with only live_id and gid; unlike the question and answer records
 * it has no qid or gorder field.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到本轮结束的通知
 */
@f(a = LogType.Action, b = false, c = TrackCrReceiveResult.TRACK_CODE, d = false)
public class TrackCrReceiveResult implements ProguardKeep {

    public static final String TRACK_CODE = "cr_receive_result";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * 游戏id
     */

    public String gid = "";
}
