/*
 * Declares a Quality-type record of a UA connection attempt with stat, host, port, cost, cause and
 * conn_state; unlike the SA connect record it has no slot field.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到UA服务器的链接是否成功的埋点
 */
@f(a = LogType.Quality, b = false, c = TrackLinkUaConnect.TRACK_CODE, d = false)
public class TrackLinkUaConnect implements ProguardKeep {

    /**
     * Its six fields match the handshake and login records exactly, so this constant, reused in
     * the annotation, is what marks a record as the connect step.
     */
    public static final String TRACK_CODE = "link_ua_connect";

    /**
     * 是否链接成功:1成功，0失败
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
     * 链接失败的原因
     */

    public String cause = "";
    /**
     * ua:处于当前链接状态的情况，包括ua_handshake,ua_login，ua_logined ,ua_disconnect
     */

    public String conn_state = "";
}
