/*
 * Declares an Action-type record holding an error code and message, values echoed back from the
 * server, and the live id, all as strings.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端向服务器请求用户回答权限
 */
@f(a = LogType.Action, b = true, c = TrackCrRequestAnswerPermission.TRACK_CODE, d = false)
public class TrackCrRequestAnswerPermission implements ProguardKeep {

    /**
     * Unlike most records in this package, its annotation sets b to true; start_time and
     * call_back_time are plain text, so any arithmetic on them needs parsing first.
     */
    public static final String TRACK_CODE = "cr_request_answer_permission";

    /**
     * 错误码
     */

    public String error_code = "";
    /**
     * 错误消息
     */

    public String error_msg = "";
    /**
     * 服务器回传
     */

    public String start_time = "";
    /**
     * 服务器回传
     */

    public String call_back_time = "";
    /**
     * 服务器回传
     */

    public String gid = "";
    /**
     * 服务器回传，答题顺序，表示第几题
     */

    public String gorder = "";
    /**
     * 回传，直播id
     */

    public String live_id = "";
}
