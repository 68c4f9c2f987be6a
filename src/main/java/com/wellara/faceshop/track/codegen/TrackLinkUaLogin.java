/*
 * Declares a Quality-type record of a login attempt with stat, host, port, cost, cause and
 * conn_state; stat is text, "1" or "0".
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到UA服务器的是否登录成功的埋点
 */
@f(a = LogType.Quality, b = false, c = TrackLinkUaLogin.TRACK_CODE, d = false)
public class TrackLinkUaLogin implements ProguardKeep {

    /**
     * It shares its field list with the UA connect and handshake records, so this constant, reused
     * in the annotation, is the sole marker of the login step.
     */
    public static final String TRACK_CODE = "link_ua_login";

    /**
     * 是否登录成功:1成功，0失败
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
     * 登录失败的原因
     */

    public String cause = "";
    /**
     * ua:处于当前链接状态的情况，包括ua_handshake,ua_login，ua_logined ,ua_disconnect
     */

    public String conn_state = "";
}
