/*
 * Declares a Quality-type record of a handshake attempt with stat, host, port, cost, cause and
 * conn_state, all strings defaulting to empty.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到UA服务器的链接是否建立成功的埋点
 */
@f(a = LogType.Quality, b = false, c = TrackLinkUaHandshake.TRACK_CODE, d = false)
public class TrackLinkUaHandshake implements ProguardKeep {

    /**
     * It has the same six fields as the UA connect and login records, so only this constant,
     * reused in the annotation, identifies the handshake step.
     */
    public static final String TRACK_CODE = "link_ua_handshake";

    /**
     * 是否成功:1成功，0失败
     */

    public String stat = "";
    /**
     * 地址
     */

    public String host = "";
    /**
     * 端口
     */

    public String port = "";
    /**
     * 耗时
     */

    public String cost = "";
    /**
     * 握手失败的原因
     */

    public String cause = "";
    /**
     * ua:处于当前链接状态的情况，包括ua_handshake,ua_login，ua_logined ,ua_disconnect
     */

    public String conn_state = "";
}
