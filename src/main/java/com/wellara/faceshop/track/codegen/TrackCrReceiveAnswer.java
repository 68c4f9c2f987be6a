/*
 * Declares an Action-type record with live_id, gid, qid and gorder, the same four fields as the
 * question record; gorder holds the question position as text, for example "3" for the third
 * question.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到答案埋点
 */
@f(a = LogType.Action, b = false, c = TrackCrReceiveAnswer.TRACK_CODE, d = false)
public class TrackCrReceiveAnswer implements ProguardKeep {

    public static final String TRACK_CODE = "cr_receive_answer";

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
