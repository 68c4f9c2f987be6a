/*
 * Declares a Quality-type record of a broken connection with host, port, conn, cause and
 * conn_state, all strings that default to empty.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 用户链接意外断开埋点，包括ssl socket意外断开和心跳超时后主动断开
 */
@f(a = LogType.Quality, b = false, c = TrackLinkConnBreak.TRACK_CODE, d = false)
public class TrackLinkConnBreak implements ProguardKeep {

    /**
     * conn_state is chosen by the caller from cause, so the two must be filled together; setting
     * only one leaves the record inconsistent.
     */
    public static final String TRACK_CODE = "link_conn_break";

    /**
     * 地址
     */

    public String host = "";
    /**
     * 端口
     */

    public String port = "";
    /**
     * ua/sa
     */

    public String conn = "";
    /**
     * 意外断开的原因
     */

    public String cause = "";
    /**
     * 根据cause客户端确定conn_state的取值
     */

    public String conn_state = "";
}
