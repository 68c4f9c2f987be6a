/*
 * Declares a Quality-type record sampling a connection step, with host, port, duration_ms, state
 * and conn_state; duration_ms is the only timing field in this package with its unit in its name.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 用户链接建立功能性埋点
 * UA连接时长的采样
 */
@f(a = LogType.Quality, b = false, c = TrackLinkUaConnSample.TRACK_CODE, d = false)
public class TrackLinkUaConnSample implements ProguardKeep {

    /**
     * The success flag here is named state, while the other connection records name it stat, so
     * code filling both must not mix up the two names.
     */
    public static final String TRACK_CODE = "link_ua_conn_sample";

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

    public String duration_ms = "";
    /**
     * 是否成功:1成功，0失败
     */

    public String state = "";
    /**
     * 枚举，包括,ua_handshake:开始tcp三次握手,ua_auth:加密通道握手开始,ua_login:登记开始,ua_connected:链接成功，可以发送消息了,disconnect:客户端主动断开连接,destroy:响应kick
     * out及登录包结果
     */

    public String conn_state = "";
}
