/*
 * Declares an Action-type record with live_id, gid, qid and gorder; its fields match the answer
 * record exactly, so only TRACK_CODE, reused in the annotation, tells the two apart.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到题目埋点
 */
@f(a = LogType.Action, b = false, c = TrackCrReceiveQuestion.TRACK_CODE, d = false)
public class TrackCrReceiveQuestion implements ProguardKeep {

    public static final String TRACK_CODE = "cr_receive_question";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * 游戏id
     */

    public String gid = "";
    /**
     * 题目id
     */

    public String qid = "";
    /**
     * 答题顺序，表示第几题
     */

    public String gorder = "";
}
