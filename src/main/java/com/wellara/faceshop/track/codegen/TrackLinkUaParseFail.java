/*
 * Declares a Quality-type record of a UA response packet that failed to parse, with host, port,
 * cmd, seq, version, rescode, body_len, cause and conn_state.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 上报服务器返回包解析失败
 */
@f(a = LogType.Quality, b = false, c = TrackLinkUaParseFail.TRACK_CODE, d = false)
public class TrackLinkUaParseFail implements ProguardKeep {

    /**
     * Its nine fields match the SA parse-fail record name for name; numeric header values go in as
     * text, for example sequence 42 becomes "42".
     */
    public static final String TRACK_CODE = "link_ua_parse_fail";

    /**
     * 服务器地址
     */

    public String host = "";
    /**
     * 服务端端口
     */

    public String port = "";
    /**
     * 返回包命令字
     */

    public String cmd = "";
    /**
     * 返回包序号
     */

    public String seq = "";
    /**
     * 版本号
     */

    public String version = "";
    /**
     * 返回包状态码
     */

    public String rescode = "";
    /**
     * 正文大小
     */

    public String body_len = "";
    /**
     * 解析失败的原因
     */

    public String cause = "";
    /**
     * ua:处于当前链接状态的情况，包括ua_handshake,ua_login，ua_logined ,ua_disconnect
     */

    public String conn_state = "";
}
